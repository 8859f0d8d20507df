// Stand-in for AndEngine's TiledTextureRegion (a grid of equal tiles over one region).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * A plain columns-by-rows grid with no per-tile regions or current tile, unlike AndEngine's.
 */
public class TiledTextureRegion extends TextureRegion {
	private final int mColumns;
	private final int mRows;

	public TiledTextureRegion(final ITexture pTexture, final float pX, final float pY, final float pWidth, final float pHeight, final int pColumns, final int pRows) {
		super(pTexture, pX, pY, pWidth, pHeight);
		this.mColumns = pColumns;
		this.mRows = pRows;
	}

	public int getTileCount() {
		return this.mColumns * this.mRows;
	}

	public float getTileWidth() {
		return this.getWidth() / this.mColumns;
	}

	public float getTileHeight() {
		return this.getHeight() / this.mRows;
	}
}
