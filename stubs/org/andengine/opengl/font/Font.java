// Stand-in for AndEngine's Font (headless: sizes are estimated from the font size, no glyphs are rendered).
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	Font(final float pSize) {
		this.mSize = pSize;
	}

	public void load() {
	}

	public float getLineHeight() {
		return (float) Math.ceil(this.mSize * 1.2f);
	}

	public float getStringWidth(final String pText) {
		return 0.6f * this.mSize * pText.length();
	}
}
