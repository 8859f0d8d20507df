// Stand-in for AndEngine (GLES2): something that is updated every engine tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(float pSecondsElapsed);

	public void reset();
}
