// Stand-in for AndEngine (GLES2): the view onto the scene; nothing is drawn.
package org.andengine.engine.camera;

/**
 * Unlike AndEngine's Camera, this stub has no rotation, HUD or chase entity.
 */
public class Camera {
	private float mXMin, mYMin;
	private final float mWidth, mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mYMin = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mXMin = pCenterX - this.mWidth * 0.5f;
		this.mYMin = pCenterY - this.mHeight * 0.5f;
	}
}
