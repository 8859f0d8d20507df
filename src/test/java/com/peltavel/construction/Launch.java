package com.peltavel.construction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game in Robolectric (its host here), lets 3 s of game time pass and prints the screen
 * that shows. -Dtaps="x,y x,y" taps those points of the 1280x720 camera, one every 2 s, printing
 * the screen after each. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() {
		Game game = start();
		play(1000);
		System.out.println("screen: " + screen(game));
		String taps = System.getProperty("taps", "").trim();
		if (!taps.isEmpty()) {
			for (String tap : taps.split("\\s+")) {
				String[] xy = tap.split(",");
				tap(game, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				play(2000);
				System.out.println("tap " + tap + " -> screen: " + screen(game));
			}
		}
	}

	/** Builds the Game activity and lets the 1.6 s splash pass. */
	static Game start() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		play(2000);
		return game;
	}

	static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void tap(Game game, float x, float y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	/** A touch at (x, y) of the 1280x720 camera, through the activity's view. */
	static void touch(Game game, int action, float x, float y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float scaleX = view.getWidth() > 0 ? view.getWidth() / 1280f : 1;
		float scaleY = view.getHeight() > 0 ? view.getHeight() / 720f : 1;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * scaleX, y * scaleY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static String screen(Game game) {
		if (Game.myEngine == null) {
			return "splash";
		}
		Scene scene = Game.myEngine.getScene();
		if (scene == Game.welcome.scene) {
			return "welcome";
		}
		if (scene == Game.packList.scene) {
			Scene child = scene.getChildScene();
			if (child == null) {
				return "pack list";
			}
			return child == Game.packList.levelList.menuScene ? "level list of pack " + Game.packList.levelList.packIndex
					: "About";
		}
		GameScene gameScene = game.gameScene;
		String level = "level " + GameScene.gameStateInfo.packIndex + "-" + GameScene.gameStateInfo.levelIndex;
		if (gameScene.getScene().getChildScene() == gameScene.gameDialog.menuScene) {
			level += " " + gameScene.gameDialog.gameStateText.getText();
		}
		return level;
	}
}
