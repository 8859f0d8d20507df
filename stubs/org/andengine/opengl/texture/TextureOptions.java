// Stand-in for AndEngine's TextureOptions (headless: the options only name the filtering).
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
	public static final TextureOptions NEAREST = new TextureOptions();

	private TextureOptions() {
	}
}
