// Stand-in for AndEngine (GLES2): an on-screen stick; its base sprite is a touch area, its knob follows the
// touch, and the listener hears the stick's value every secondsBetweenUpdates.
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseOnScreenControl extends HUD {
	private final Sprite mControlBase, mControlKnob;
	private final float mSecondsBetweenUpdates;
	private final IOnScreenControlListener mOnScreenControlListener;
	private float mSecondsSinceUpdate;
	private float mControlValueX, mControlValueY;

	public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera,
			final ITextureRegion pControlBaseTextureRegion, final ITextureRegion pControlKnobTextureRegion,
			final float pTimeBetweenUpdates, final VertexBufferObjectManager pVertexBufferObjectManager,
			final IOnScreenControlListener pOnScreenControlListener) {
		super(pCamera);
		this.mSecondsBetweenUpdates = pTimeBetweenUpdates;
		this.mOnScreenControlListener = pOnScreenControlListener;
		this.mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Any pointer steers the stick here, and the local position is not clamped, so a
				// drag past the base (which stays bound to it after the down) gives values beyond
				// ±1. AndEngine clamps the position to the base and follows only the pointer that
				// went down first.
				if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
					BaseOnScreenControl.this.onKnobMoved(pTouchAreaLocalX / this.getWidth() * 2 - 1,
							pTouchAreaLocalY / this.getHeight() * 2 - 1);
				} else {
					BaseOnScreenControl.this.onKnobMoved(0, 0);
				}
				return true;
			}
		};
		this.mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion, pVertexBufferObjectManager);
		this.attachChild(this.mControlBase);
		this.attachChild(this.mControlKnob);
		this.registerTouchArea(this.mControlBase);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.refreshControlKnobPosition();
	}

	public Sprite getControlBase() {
		return this.mControlBase;
	}

	public Sprite getControlKnob() {
		return this.mControlKnob;
	}

	public void refreshControlKnobPosition() {
		this.placeKnob(0, 0);
	}

	/** pRelativeX and pRelativeY run from -1 to 1 across the base. */
	protected abstract void onKnobMoved(float pRelativeX, float pRelativeY);

	protected void setControlValue(final float pValueX, final float pValueY, final float pKnobX, final float pKnobY) {
		this.mControlValueX = pValueX;
		this.mControlValueY = pValueY;
		this.placeKnob(pKnobX, pKnobY);
	}

	private void placeKnob(final float pRelativeX, final float pRelativeY) {
		final Sprite base = this.mControlBase;
		final float centerX = base.getX() + base.getWidth() * 0.5f, centerY = base.getY() + base.getHeight() * 0.5f;
		this.mControlKnob.setPosition(centerX + pRelativeX * base.getWidth() * 0.5f * base.getScaleX()
				- this.mControlKnob.getWidth() * 0.5f, centerY + pRelativeY * base.getHeight() * 0.5f
				* base.getScaleY() - this.mControlKnob.getHeight() * 0.5f);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.mSecondsSinceUpdate += pSecondsElapsed;
		while (this.mSecondsSinceUpdate >= this.mSecondsBetweenUpdates) {
			this.mSecondsSinceUpdate -= this.mSecondsBetweenUpdates;
			this.mOnScreenControlListener.onControlChange(this, this.mControlValueX, this.mControlValueY);
		}
	}

	public interface IOnScreenControlListener {
		public void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
	}
}
