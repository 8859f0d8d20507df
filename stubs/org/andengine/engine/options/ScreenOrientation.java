// Stand-in for AndEngine (GLES2): the screen orientations an engine may ask for.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}
