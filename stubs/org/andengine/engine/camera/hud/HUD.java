// Stand-in for AndEngine (GLES2): a camera scene shown over the game, without background.
package org.andengine.engine.camera.hud;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD(final Camera pCamera) {
		super(pCamera);
		this.setBackgroundEnabled(false);
	}
}
