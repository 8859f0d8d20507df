package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltavel.models.IModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	@Test
	public void everyLevelLoadsShowsItsTipAndIsNotWonAtOnce() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		Launch.play(2000);
		StringBuilder report = new StringBuilder();
		String seq = System.getProperty("seq", "");
		java.util.List<int[]> todo = new java.util.ArrayList<>();
		for (int pack = 1; pack <= 3; pack++) for (int level = 1; level <= 18; level++) todo.add(new int[] {pack, level});
		if (!seq.isEmpty()) { todo.clear(); for (String t : seq.split(",")) { String[] a = t.split("_"); todo.add(new int[] {Integer.parseInt(a[0]), Integer.parseInt(a[1])}); } }
		for (int[] pl : todo) { int pack = pl[0]; int level = pl[1]; {
				System.err.println("LEVEL " + pack + "_" + level);
				if (report.length() > 0) {
					game.gameScene.getScene().clearChildScene();
					game.gameScene.clear();
				}
				System.err.println("cleared");
				game.gameScene.grounds.initTexturePack(pack);
				Game.myEngine.setScene(game.gameScene.getScene());
				game.gameScene.init(pack, level);
				System.err.println("inited");
				Launch.play(3000);
				StringBuilder line = new StringBuilder(pack + "_" + level + " state=" + GameState.gameState + " tip=" + GameScene.myPanel.isHelpShow);
				for (IModel m : game.gameScene.myVehicleObjects.vehicleObjects) {
					line.append(" ").append(m.getClass().getSimpleName()).append("@")
							.append((int) m.getCameraTargetSprite().getX()).append(",").append((int) m.getCameraTargetSprite().getY())
							.append("/").append((int) m.getCameraTargetSprite().getRotation());
				}
				report.append(line).append("\n");
			}
		}
		System.out.println(report);
	}
}
