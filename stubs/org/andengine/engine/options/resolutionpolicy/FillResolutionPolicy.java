// Stand-in for AndEngine (GLES2): the camera is stretched over the whole surface (the engine maps touches so).
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
