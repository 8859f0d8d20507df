// Stand-in for AndEngine's TextureManager (headless: holds nothing).
package org.andengine.opengl.texture;

public class TextureManager {
}
