/*
 * Loads each of the 54 levels in one game. For each it checks that there are machines, that the
 * world is at least as wide as the 1280 px camera, that the right tip shows, and that nothing is
 * won or falls in the first 3 s. It then tears the level down by hand and checks that no physics
 * connector is left.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltavel.models.IModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	/** Each of the 54 maps loads, shows its tip, is not won at once, and its machines stand. */
	@Test
	public void everyLevelLoadsShowsItsTipAndIsNotWonAtOnce() {
		Game game = Launch.start();
		GameScene gameScene = game.gameScene;
		for (int pack = 1; pack <= 3; pack++) {
			for (int level = 1; level <= 18; level++) {
				String name = pack + "-" + level;
				LevelStart.change(game, pack, level);
				ArrayList<IModel> machines = gameScene.myVehicleObjects.vehicleObjects;
				assertTrue(name, machines.size() > 0 && GameScene.gameStateInfo.worldLength >= 1280);
				// Start heights are taken before any play; a machine that moves 60 px or more
				// vertically, or turns 20 degrees or more, within 3 s counts as fallen.
				float[] startY = new float[machines.size()];
				for (int i = 0; i < machines.size(); i++) {
					startY[i] = machines.get(i).getCameraTargetSprite().getY();
				}
				Launch.play(3000);
				assertEquals(name, 4, GameState.gameState);
				assertTrue(name, GameScene.myPanel.isHelpShow);
				assertEquals(name, new LevelTipStrings().getTipString(pack, level), GameScene.myPanel.helpText.getText());
				for (int i = 0; i < machines.size(); i++) {
					float dy = machines.get(i).getCameraTargetSprite().getY() - startY[i];
					float rotation = machines.get(i).getCameraTargetSprite().getRotation();
					assertTrue(name + " machine " + i + " fell " + dy, Math.abs(dy) < 60 && Math.abs(rotation) < 20);
				}
				// Each part's dispose, as clear() calls them, takes its connectors off the world.
				gameScene.myVehicleObjects.destroyAll();
				gameScene.grounds.dispose();
				gameScene.stones.dispose();
				GameScene.boxes.dispose();
				gameScene.groundBoxs.dispose();
				// The count is read only after all five disposals, so a connector left here
				// belongs to one of them.
				assertEquals(name, 0, gameScene.myContactListener.mPhysicsWorld.getPhysicsConnectorManager().size());
			}
		}
	}
}
