// Stand-in for AndEngine (GLES2): a scene fixed to the camera; it takes touches in camera coordinates.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected final Camera mCamera;

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	protected TouchEvent toSceneCoordinates(final TouchEvent pSceneTouchEvent) {
		return pSceneTouchEvent.offset(-this.mCamera.getXMin(), -this.mCamera.getYMin());
	}
}
