// Stand-in for AndEngine (GLES2): maps a modifier's elapsed time onto 0..1.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	public float getPercentage(float pSecondsElapsed, float pDuration);
}
