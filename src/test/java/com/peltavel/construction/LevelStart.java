package com.peltavel.construction;

import com.peltavel.models.IModel;
import com.peltavel.models.Stones;

import java.util.List;


/** For tests outside this package: starts the game and levels as LevelsTest does; passes time by Launch.play. */
public class LevelStart {

	public static Game start(int pack, int level) {
		Game game = Launch.start();
		change(game, pack, level);
		return game;
	}

	/** Leaves the level being played, if any, and starts pack-level. */
	public static void change(Game game, int pack, int level) {
		if (Game.myEngine.getScene() == game.gameScene.getScene()) {
			game.gameScene.getScene().clearChildScene();
			game.gameScene.clear();
		}
		game.gameScene.grounds.initTexturePack(pack);
		Game.myEngine.setScene(game.gameScene.getScene());
		game.gameScene.init(pack, level);
	}

	public static void play(long millis) {
		Launch.play(millis);
	}

	public static List<IModel> machines(Game game) {
		return game.gameScene.myVehicleObjects.vehicleObjects;
	}

	public static Stones stones(Game game) {
		return game.gameScene.stones;
	}
}
