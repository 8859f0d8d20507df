/*
 * Drives the app's menus under Robolectric by sending back-key events and screen taps through
 * Launch, then reading the current screen name, stored flags from F, recorded sound playbacks and
 * started activities. The helpers at the top turn menu actions into taps at fixed screen
 * coordinates, and nextStartedActivity pops Robolectric's queue of started intents. Each test
 * starts its own Game, so a tap acts only on whatever screen that game shows at the moment, and
 * every coordinate must match the layout.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	static void back(Game game) {
		// Sends only the key-down event, which is the one onKeyDown handles; no key-up follows.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void play(Game game) {
		// Taps the welcome screen's play button, which leads to the pack list, as the welcome test
		// checks.
		Launch.tap(game, 1028, 364);
	}

	/** Taps level L of the open level list: a 6x3 grid of 168 px buttons. */
	static void tapLevel(Game game, int level) {
		// Column 0 to 5 and row 0 to 2; 84 is half of the 168 px button, so the tap hits its
		// centre. Level 8 gives i = 1 and j = 1, a tap at (344, 389); level 1 gives (134, 204).
		int i = (level - 1) % 6;
		int j = (level - 1) / 6;
		Launch.tap(game, i * 210 + 50 + 84, j * 185 + 120 + 84);
	}

	static Intent nextStartedActivity() {
		// Robolectric returns the intents in the order they were started and null once none is
		// left, which the last test relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashShowsUntilTheWelcomeScreenAt1_6sAndTakesBack() {
		Game.myEngine = null; // left over from earlier tests
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// Launch.play advances engine time; after one second the splash must still show.
		Launch.play(1000);
		assertEquals("splash", Launch.screen(game));
		back(game); // before the scenes are loaded
		Launch.play(1000);
		// Two seconds in, the welcome screen is up, so the back press during loading did not stop
		// it from appearing.
		assertEquals("welcome", Launch.screen(game));
	}

	@Test
	public void welcomeTogglesSoundSharesAndPlays() {
		Game game = Launch.start();
		Game.Welcome welcome = Game.welcome;
		ShadowSoundPool pool = shadowOf(Game.mySound.soundManager.getSoundPool());
		String click = new File(game.getCacheDir(), "audio/click.ogg").getPath();

		Launch.tap(game, 1164, 614);
		// The default passed to getValue is the opposite of the expected value, so the check fails
		// unless the flag was really stored.
		assertFalse(F.getValue("sound", true));
		// While sound is off, the "no" mark hangs on the sound button; turning sound on detaches
		// it.
		assertSame(welcome.soundButtonSprite, welcome.soundNoSprite.getParent());
		// The click follows the sound state before the tap: the tap that turns sound off still
		// clicks, the one that turns it on again does not.
		assertEquals(1, pool.getPathPlaybacks(click).size());

		Launch.tap(game, 1164, 614);
		assertTrue(F.getValue("sound", false));
		assertNull(welcome.soundNoSprite.getParent());
		assertEquals("no click while sound is off", 1, pool.getPathPlaybacks(click).size());

		Launch.tap(game, 1014, 614);
		// The share button first saves a PNG in the files directory, then starts a chooser that
		// wraps an ACTION_SEND intent carrying it as a stream.
		assertTrue(new File(game.getFilesDir(), "temp.png").length() > 0);
		Intent chooser = nextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(game.getString(R.string.sharesubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(game.getString(R.string.shareInfo), send.getStringExtra(Intent.EXTRA_TEXT));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		play(game);
		assertEquals("pack list", Launch.screen(game));
	}

	@Test
	public void packsOpenTheirLevelListsWithLevel1OpenAndAbout() {
		// Tap points of the three pack buttons on the pack list, indexed by pack - 1.
		float[][] packs = { { 165, 400 }, { 520, 162 }, { 680, 545 } };
		Game game = null;
		// The second run checks the same open and locked state again in a fresh Game.
		for (int run = 1; run <= 2; run++) {
			game = Launch.start();
			play(game);
			for (int pack = 1; pack <= 3; pack++) {
				Launch.tap(game, packs[pack - 1][0], packs[pack - 1][1]);
				assertEquals("level list of pack " + pack, Launch.screen(game));
				// Flags are named p<pack>l<level>; only level 1 of each pack is open, and reading
				// with default false makes a missing flag count as locked.
				assertTrue(F.getValue("p" + pack + "l1", false));
				assertFalse(F.getValue("p" + pack + "l2", false));
				assertEquals(18, Game.packList.levelList.levels.size());
				for (Game.LevelList.Level level : Game.packList.levelList.levels) {
					ButtonSprite button = level.buttonSprite;
					// Reverses tapLevel from the button's top-left corner: a button at (260, 305)
					// gives row 1 and column 1, so index 8; rounding absorbs small offsets.
					int index = Math.round((button.getY() - 120) / 185) * 6 + Math.round((button.getX() - 50) / 210) + 1;
					assertEquals("run " + run + " level " + pack + "-" + index, index == 1, level.opened);
					if (index == 1) {
						assertSame(button, level.text.getParent());
						assertEquals("1", level.text.getText().toString());
					} else {
						// Locked levels have no number label at all.
						assertNull(level.text);
					}
				}
				back(game);
				assertEquals("pack list", Launch.screen(game));
			}
		}

		// The About button, tapped on the game from the second run.
		Launch.tap(game, 1055, 288);
		assertEquals("About", Launch.screen(game));
		Launch.play(500);
		Launch.tap(game, 130, 60); // the close button, on the panel grown to 1.5 about its centre
		// The panel closes with an animation, so it still reports About right after the tap and
		// the pack list only 500 ms later.
		assertEquals("About", Launch.screen(game));
		Launch.play(500);
		assertEquals("pack list", Launch.screen(game));
	}

	@Test
	public void levelListStartsOpenLevelsLockedOnesOpenTheAdAndBackLeaves() {
		Game game = Launch.start();
		play(game);
		Launch.tap(game, 165, 400);
		tapLevel(game, 2);
		// A locked level starts ADActivity while the level list stays on screen.
		assertEquals(ADActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals("level list of pack 1", Launch.screen(game));
		back(game);
		assertEquals("pack list", Launch.screen(game));
		back(game);
		assertEquals("welcome", Launch.screen(game));

		play(game);
		Launch.tap(game, 165, 400);
		tapLevel(game, 1);
		assertEquals("level 1-1", Launch.screen(game));
		// Opening an open level starts no activity; the ADActivity intent was already taken off
		// the queue.
		assertNull(nextStartedActivity());
	}
}
