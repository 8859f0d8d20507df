/*
 * Robolectric tests of failing a level with a hard hit on a TNT box. They check the explosion
 * sound, state 5, the explosion entity, the FAILED dialog with share, the saved collision impulse,
 * and the ad screen that some failures and back presses open. The TNT box is the box whose user
 * data is "1", and explosions are counted as playbacks of explosion.ogg in the shadow sound pool.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.physics.box2d.Body;
import com.peltavel.models.Parts;

import java.io.File;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FailTest {

	/** Unlocks the level of pack 1 or 2 and starts it from the level list, its tip hidden. */
	static Game startLevel(int pack, int level) {
		Game game = Launch.start();
		// Saving the unlock key first makes the level tappable on a fresh install.
		F.savePre("p" + pack + "l" + level, true);
		MenusTest.play(game);
		// Pack 1 sits at (165, 400) in the pack list and pack 2 at (520, 162).
		Launch.tap(game, pack == 1 ? 165 : 520, pack == 1 ? 400 : 162);
		MenusTest.tapLevel(game, level);
		assertEquals("level " + pack + "-" + level, Launch.screen(game));
		DialogTest.hideTip(game);
		return game;
	}

	static Body tnt() {
		return Parts.boxWithUserData("1");
	}

	/** Throws the body down onto the ground at 30 m/s and lets 0.2 s pass. */
	static void slam(Body body) {
		body.setLinearVelocity(0, 30);
		Launch.play(200);
	}

	static int explosions(Game game) {
		String path = new File(game.getCacheDir(), "audio/explosion.ogg").getPath();
		return shadowOf(Game.mySound.soundManager.getSoundPool()).getPathPlaybacks(path).size();
	}

	/** Whether the ad screen was among the activities started since the last call. */
	static boolean adScreenStarted() {
		boolean found = false;
		// Reads intents until nextStartedActivity returns null, so each call drains every start
		// since the previous one.
		for (Intent started; (started = MenusTest.nextStartedActivity()) != null;) {
			found |= ADActivity.class.getName().equals(started.getComponent().getClassName());
		}
		return found;
	}

	@Test
	public void aHardHitOnTheTntExplodesAndFails() {
		Game game = startLevel(1, 16); // a TNT box and a forklift
		// Plays 4 s first, because a hit within a level's first 4 s does not explode, as the next
		// test shows.
		Launch.play(4000);
		slam(tnt());
		assertEquals(1, explosions(game));
		assertEquals(5, GameState.gameState);
		IEntity explosion = Parts.explosion();
		assertSame(game.gameScene.getScene(), explosion.getParent());

		Launch.play(500);
		assertEquals("level 1-16 FAILED", Launch.screen(game));
		assertNull(explosion.getParent());
		assertNull("the TNT box is gone", tnt());
		GameScene.GameDialog dialog = game.gameScene.gameDialog;
		assertSame(dialog.bgSprite, dialog.shareButtonSprite.getParent());
		assertNull(dialog.nextButtonSprite.getParent());
		assertNull(dialog.resumeButtonSprite.getParent());
		// The hit's impulse is stored under "collision", and this slam gives more than 20.
		assertTrue(game.getSharedPreferences("construction", Context.MODE_PRIVATE).getFloat("collision", 0) > 20);

		// Each failure runs one of five ad routes at random, three of which open the ad screen here.
		for (int tries = 1; !adScreenStarted(); tries++) {
			// The cap of 15 tries keeps the loop finite if no route opens the ad screen; each
			// retry taps repeat, waits past the 4 s guard and fails again.
			assertTrue("no ad screen after " + tries + " failures", tries < 15);
			Launch.tap(game, 206 + 79 + 80, 390);
			Launch.play(4200);
			slam(tnt());
			Launch.play(500);
			assertEquals("level 1-16 FAILED", Launch.screen(game));
		}
	}

	@Test
	public void onlyTheTntExplodesOnlyAfter4sAndOncePerLevelUntilRepeat() {
		Game game = startLevel(2, 11); // a box, a TNT box and a crane
		Launch.play(700);
		slam(tnt());
		Launch.play(300);
		assertEquals("no explosion in the first 4 s", 0, explosions(game));
		assertEquals(4, GameState.gameState);
		assertNotNull(tnt());

		Launch.play(3500);
		// A box with null user data is an ordinary box, and a hit on it never explodes.
		slam(Parts.boxWithUserData(null));
		Launch.play(300);
		assertEquals("a hit on an ordinary box", 0, explosions(game));
		assertEquals(4, GameState.gameState);

		slam(tnt());
		assertEquals(1, explosions(game));
		// isExplosion is set by the blast and cleared by repeat, which is what lets the repeated
		// level explode again.
		assertTrue(game.gameScene.myContactListener.isExplosion);
		Launch.play(500);
		assertEquals("level 2-11 FAILED", Launch.screen(game));

		Launch.tap(game, 206 + 79 + 80, 390);
		assertEquals("level 2-11", Launch.screen(game));
		assertFalse(game.gameScene.myContactListener.isExplosion);
		Launch.play(4200);
		slam(tnt());
		assertEquals("the repeated level explodes again", 2, explosions(game));
	}

	@Test
	public void backDuringPlayRunsTheAdRoutesWhichOpenTheAdScreenWithNoNetworkAd() {
		Game game = DialogTest.startLevel1();
		boolean adScreen = false;
		// Each back toggles the pause dialog, so after an even count of 30 the level is playing
		// again, and the many presses give the random ad routes room to reach the ad screen.
		for (int i = 0; i < 30; i++) {
			MenusTest.back(game);
			Launch.play(50);
			adScreen |= adScreenStarted();
		}
		assertTrue(adScreen);
		assertEquals("level 1-1", Launch.screen(game));
	}
}
