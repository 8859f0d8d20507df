// Stand-in for AndEngine (GLES2): a string in a font; its size follows the font, the characters and the lines.
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape {
	private final CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, width(pFont, pText), pText.toString().split("\n", -1).length * pFont.getLineHeight());
		this.mText = pText;
	}

	private static float width(final Font pFont, final CharSequence pText) {
		float width = 0;
		for (final String line : pText.toString().split("\n", -1)) {
			width = Math.max(width, pFont.getStringWidth(line));
		}
		return width;
	}

	public CharSequence getText() {
		return this.mText;
	}
}
