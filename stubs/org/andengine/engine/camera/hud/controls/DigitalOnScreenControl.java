// Stand-in for AndEngine (GLES2): an on-screen stick whose axes are -1, 0 or 1 by the touch's side of the centre.
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class DigitalOnScreenControl extends BaseOnScreenControl {
	/** Half the width of the middle band in which an axis reads 0. */
	private static final float EXTENT_DIAGONAL = 0.354f;

	private boolean mAllowDiagonal;

	public DigitalOnScreenControl(final float pX, final float pY, final Camera pCamera,
			final ITextureRegion pControlBaseTextureRegion, final ITextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdates, final VertexBufferObjectManager pVertexBufferObjectManager,
			final IOnScreenControlListener pOnScreenControlListener) {
		super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates,
				pVertexBufferObjectManager, pOnScreenControlListener);
	}

	public void setAllowDiagonal(final boolean pAllowDiagonal) {
		this.mAllowDiagonal = pAllowDiagonal;
	}

	@Override
	protected void onKnobMoved(final float pRelativeX, final float pRelativeY) {
		float x = 0, y = 0;
		if (this.mAllowDiagonal) {
			x = Math.abs(pRelativeX) > EXTENT_DIAGONAL ? Math.signum(pRelativeX) : 0;
			y = Math.abs(pRelativeY) > EXTENT_DIAGONAL ? Math.signum(pRelativeY) : 0;
		} else if (Math.abs(pRelativeX) > Math.abs(pRelativeY)) {
			x = Math.signum(pRelativeX);
		} else if (pRelativeY != 0) {
			y = Math.signum(pRelativeY);
		}
		this.setControlValue(x, y, x, y);
	}
}
