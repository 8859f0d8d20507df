/*
 * Robolectric tests of the end-of-level dialog. They drive the game with taps on the 1280x720
 * camera and with Launch.play, then check the screen name, GameState.gameState, which dialog
 * buttons hang on the dialog background, the saved unlocks and the sound played. A win shows next,
 * a pause shows resume, and a win of the last level of pack 3 shows share; the other two buttons
 * stay detached. FailTest reuses the helpers here.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	/** Starts pack 1 level 1 from the level list and hides its tip. */
	static Game startLevel1() {
		Game game = Launch.start();
		MenusTest.play(game);
		// The tap at (165, 400) opens pack 1 in the pack list, the same spot FailTest.startLevel
		// uses for pack 1.
		Launch.tap(game, 165, 400);
		MenusTest.tapLevel(game, 1);
		hideTip(game);
		return game;
	}

	static void hideTip(Game game) {
		// The tap at (640, 200) hides the tip, and the 300 ms let the game take it before the next
		// touch.
		Launch.tap(game, 640, 200);
		Launch.play(300);
	}

	/** Holds the ahead button until the screen ends with the given word, or the time runs out. */
	static void driveUntil(Game game, String word, long millis) {
		Launch.touch(game, MotionEvent.ACTION_DOWN, 440, 640);
		// The screen is checked every 250 ms of game time, so the hold can run up to 250 ms past
		// the win, and millis is in effect rounded up to a multiple of 250.
		for (long t = 0; t < millis && !Launch.screen(game).endsWith(word); t += 250) {
			Launch.play(250);
		}
		Launch.touch(game, MotionEvent.ACTION_UP, 440, 640);
	}

	static float truckX(Game game) {
		// The camera's target sprite gives the current vehicle's position in world pixels.
		return game.gameScene.myVehicleObjects.getCurrentVehicle().getCameraTargetSprite().getX();
	}

	@Test
	public void drivingIntoTheParkWinsThenNextRepeatAndMenu() {
		Game game = startLevel1();
		driveUntil(game, "SUCCESS", 10000);
		assertEquals("level 1-1 SUCCESS", Launch.screen(game));
		assertTrue(shadowOf(Game.mySound.soundManager.getSoundPool())
				.wasPathPlayed(new File(game.getCacheDir(), "audio/win.ogg").getPath()));
		assertTrue(F.getValue("p1l2", false));
		GameScene.GameDialog dialog = game.gameScene.gameDialog;
		// A button is shown only while the dialog background is its parent, so a null parent means
		// that button is hidden.
		assertSame(dialog.bgSprite, dialog.nextButtonSprite.getParent());
		assertNull(dialog.shareButtonSprite.getParent());
		assertNull(dialog.resumeButtonSprite.getParent());

		// (639, 390) is the middle button: next after a win, resume after a pause, share on the
		// last level.
		Launch.tap(game, 639, 390);
		assertEquals("level 1-2", Launch.screen(game));
		hideTip(game);
		float start = truckX(game);
		driveUntil(game, "SUCCESS", 2000);
		assertTrue(truckX(game) > start + 200);
		MenusTest.back(game);
		// Back during play opens the pause dialog, and the tap at 206 + 79 + 80 hits repeat.
		// Repeat restarts the level in state 4 with the truck back within 50 px of its start.
		Launch.tap(game, 206 + 79 + 80, 390);
		assertEquals("level 1-2", Launch.screen(game));
		assertEquals(4, GameState.gameState);
		assertTrue("the level starts again", truckX(game) < start + 50);

		MenusTest.back(game);
		// The tap at 206 + 631 + 80 in the same dialog leaves for the pack list.
		Launch.tap(game, 206 + 631 + 80, 390);
		assertEquals("pack list", Launch.screen(game));
	}

	@Test
	public void backOrLeavingTheAppPausesAndResumeOrBackCarriesOn() {
		// The controller is kept here, unlike in Launch.start, so the test can later pause and
		// resume the activity; the 2 s let the splash pass.
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		Game game = controller.get();
		Launch.play(2000);
		MenusTest.play(game);
		Launch.tap(game, 165, 400);
		MenusTest.tapLevel(game, 1);
		hideTip(game);

		MenusTest.back(game);
		assertEquals("level 1-1 PAUSE", Launch.screen(game));
		assertEquals(3, GameState.gameState);
		GameScene.GameDialog dialog = game.gameScene.gameDialog;
		assertSame(dialog.bgSprite, dialog.resumeButtonSprite.getParent());
		assertNull(dialog.nextButtonSprite.getParent());
		assertNull(dialog.shareButtonSprite.getParent());
		Launch.tap(game, 639, 390);
		assertEquals("level 1-1", Launch.screen(game));
		assertEquals(4, GameState.gameState);

		MenusTest.back(game);
		// A second back closes the pause dialog again, so two presses leave the level playing.
		MenusTest.back(game);
		assertEquals("level 1-1", Launch.screen(game));
		assertEquals(4, GameState.gameState);

		// Leaving the app pauses the level, and coming back keeps the pause dialog up rather than
		// resuming play.
		controller.pause();
		assertEquals("level 1-1 PAUSE", Launch.screen(game));
		controller.resume();
		Launch.play(500);
		assertEquals("level 1-1 PAUSE", Launch.screen(game));
	}

	/** Late levels are reached and won through the game's own calls: the win check then runs as in play. */
	@Test
	public void nextAfterLevel18GoesToTheNextPackAndTheLastLevelOffersShare() {
		Game game = Launch.start();
		MenusTest.play(game);
		GameScene scene = game.gameScene;
		// Skips the level list and loads pack 1's ground textures, sets the game scene and inits
		// level 18 directly, in the same order as LevelStart.change.
		scene.grounds.initTexturePack(1);
		Game.myEngine.setScene(scene.getScene());
		scene.init(1, 18);
		Launch.play(500);
		assertEquals("level 1-18", Launch.screen(game));
		winAtOnce(scene);
		assertEquals("level 1-18 SUCCESS", Launch.screen(game));
		// Winning 1-18 saves p1l19, one past the pack's eighteen levels, and next then opens 2-1.
		assertTrue(F.getValue("p1l19", false));
		Launch.tap(game, 639, 390);
		assertEquals("level 2-1", Launch.screen(game));

		// The dialog child scene and the level's objects are cleared before the next init.
		scene.getScene().clearChildScene();
		scene.clear();
		scene.grounds.initTexturePack(3);
		scene.init(3, 18);
		winAtOnce(scene);
		assertEquals("level 3-18 SUCCESS", Launch.screen(game));
		assertSame(scene.gameDialog.bgSprite, scene.gameDialog.shareButtonSprite.getParent());
		assertNull(scene.gameDialog.nextButtonSprite.getParent());
		Launch.tap(game, 639, 390);
		Intent chooser = MenusTest.nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share starts a chooser that wraps an image/png intent.
		assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	/** With no park and no box targets every vehicle and box counts as arrived. */
	private static void winAtOnce(GameScene scene) {
		// With both targets null, the win check passes on the next steps, and 200 ms let it run.
		scene.myVehicleObjects.setTargetSprite(null);
		GameScene.boxes.setTargetSprite(null);
		Launch.play(200);
	}
}
