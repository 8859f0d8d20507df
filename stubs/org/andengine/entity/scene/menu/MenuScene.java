// Stand-in for AndEngine (GLES2): a camera scene for menus; it has no menu items here.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;

public class MenuScene extends CameraScene {
	public MenuScene(final Camera pCamera) {
		super(pCamera);
	}

	public void buildAnimations() {
	}
}
