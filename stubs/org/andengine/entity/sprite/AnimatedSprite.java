// Stand-in for AndEngine (GLES2): a sprite that steps through the tiles of a tiled region over time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private long mFrameDurationMillis;
	private boolean mLoop, mAnimationRunning;
	private float mAnimationSeconds;
	/**
	 * Only kept here, since this sprite is not a TiledSprite as in AndEngine, where the tile index
	 * picks the tile that is drawn.
	 */
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.mFrameDurationMillis = pFrameDurationEach;
		this.mLoop = pLoop;
		this.mAnimationSeconds = 0;
		this.mCurrentTileIndex = 0;
		this.mAnimationRunning = true;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mAnimationRunning) {
			this.mAnimationSeconds += pSecondsElapsed;
			int frame = (int) (this.mAnimationSeconds * 1000 / this.mFrameDurationMillis);
			if (frame >= this.mTileCount) {
				if (this.mLoop) {
					frame %= this.mTileCount;
				} else {
					frame = this.mTileCount - 1;
					this.mAnimationRunning = false;
				}
			}
			this.mCurrentTileIndex = frame;
		}
	}
}
