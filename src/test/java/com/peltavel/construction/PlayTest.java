/*
 * Plays levels through on-screen touches and engine time under Robolectric, then checks the
 * results on the machines' sprites and Box2D bodies. Taps go through Launch at fixed screen points
 * for the stick, hook, switch, destroy and help buttons, and hold keeps a point pressed for a span
 * of engine time before letting go. Levels start either from the menus or through
 * LevelStart.change, which startLevel wraps with waits for loading and for the tip to close. Parts
 * reaches the models package's package-private lists, such as ground bodies, boxes and girders.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.physics.box2d.Body;
import com.peltavel.models.IModel;
import com.peltavel.models.Parts;
import com.peltavel.models.Qizhongji;
import com.peltavel.models.Tadiao;
import com.peltavel.models.Truck1;
import com.peltavel.models.Watuji;

import java.io.File;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void aLevelLoadsItsMapShowsItsTipAndTheCameraFollowsTheTruck() {
		Game game = Launch.start();
		Launch.tap(game, 1000, 350); // Play
		Launch.play(1000);
		Launch.tap(game, 165, 400); // pack 1
		Launch.play(1000);
		// The same point that tapLevel in MenusTest computes for level 1.
		Launch.tap(game, 134, 204); // level 1
		Launch.play(1000);
		assertEquals("level 1-1", Launch.screen(game));
		GameScene gameScene = game.gameScene;

		// 1_1: two ground pieces and the two world ends, a truck and a park, 2048 px long.
		assertEquals(4, Parts.groundBodies(gameScene.grounds).size());
		List<IModel> machines = gameScene.myVehicleObjects.vehicleObjects;
		assertEquals(1, machines.size());
		Truck1 truck = (Truck1) machines.get(0);
		// Park x is checked within 1 px and the truck's y within 20 px, so small settling of the
		// physics is tolerated.
		assertEquals(1550, GameScene.gameStateInfo.parkSprite.getX(), 1);
		assertEquals(2048, GameScene.gameStateInfo.worldLength, 0);
		assertEquals(871, truck.bodySprite.getY(), 20); // stands on the ground

		GameScene.MyPanel panel = GameScene.myPanel;
		// A level opens with its help shown; the tap at (640, 200) closes it during the 500 ms of
		// engine time that follow.
		assertTrue(panel.isHelpShow);
		assertEquals("Drive the truck\nto the parking spot.", GameScene.gameStateInfo.getTipString());
		assertEquals(GameScene.gameStateInfo.getTipString(), panel.helpText.getText());
		Launch.tap(game, 640, 200);
		Launch.play(500);
		assertFalse(panel.isHelpShow);
		// With help hidden the stick control has no child scene; showing help makes the panel's
		// menu scene that child.
		assertNull(panel.mDigitalOnScreenControl.getChildScene());
		Launch.tap(game, 1234, 164); // help
		Launch.play(500);
		assertTrue(panel.isHelpShow);
		assertSame(panel.menuChildScene, panel.mDigitalOnScreenControl.getChildScene());
		Launch.tap(game, 1234, 164);
		Launch.play(500);
		assertFalse(panel.isHelpShow);
		assertNull(panel.mDigitalOnScreenControl.getChildScene());

		Sprite background = gameScene.backgrounds.bgSprite;
		assertSame(gameScene.getScene(), background.getParent());
		// Read before driving so the movement can be measured.
		float cameraX = Game.camera.getXMin(), backgroundX = background.getX();
		hold(game, 440, 640, 3000); // ahead
		float truckMiddle = truck.bodySprite.getX() + truck.bodySprite.getWidth() / 2;
		float cameraNow = Game.camera.getXMin();
		assertTrue("camera " + cameraX + " -> " + cameraNow, cameraNow - cameraX > 200);
		// The truck's middle stays inside the 1280 px wide view, at least 300 px from its left
		// edge and 300 px from its right (980 = 1280 - 300).
		assertTrue(truckMiddle > cameraNow + 300 && truckMiddle < cameraNow + 980);
		// The background slides along more slowly than the camera and still fills the view.
		assertTrue(background.getX() - backgroundX > 100);
		// The background still covers the whole view, from cameraNow to cameraNow + 1280.
		assertTrue(background.getX() <= cameraNow && background.getX() + background.getWidth() >= cameraNow + 1280);
	}

	@Test
	public void drivingTheTruckACraneAndSwitchingMachines() {
		Game game = Launch.start();
		GameScene gameScene = game.gameScene;
		startLevel(game, 1, 1);
		Truck1 truck = (Truck1) gameScene.myVehicleObjects.getCurrentVehicle();
		float x = truck.bodySprite.getX();
		hold(game, 440, 640, 2000); // ahead
		// More than 200 px in 2 s of holding; sprite x grows to the right.
		assertTrue("ahead from " + x + " to " + truck.bodySprite.getX(), truck.bodySprite.getX() - x > 200);
		// The pause lets the truck come to rest before reversing.
		Launch.play(1500);
		x = truck.bodySprite.getX();
		hold(game, 190, 640, 2000); // back
		assertTrue("back from " + x + " to " + truck.bodySprite.getX(), x - truck.bodySprite.getX() > 200);
		Launch.play(1000);
		hold(game, 1114, 470, 4000); // the stick's top raises the tipper
		// The tipper's angle relative to the body, in degrees, so a tilted truck does not change
		// it; raised reads below -10, lowered above -5.
		float tipper = truck.douSprite.getRotation() - truck.bodySprite.getRotation();
		assertTrue("tipper at " + tipper, tipper < -10);
		hold(game, 1114, 658, 4000); // its bottom lowers it
		tipper = truck.douSprite.getRotation() - truck.bodySprite.getRotation();
		assertTrue("tipper at " + tipper, tipper > -5);

		// 1_15: the tower crane's hook hangs over a box.
		startLevel(game, 1, 15);
		Tadiao crane = (Tadiao) gameScene.myVehicleObjects.getCurrentVehicle();
		Body box = Parts.box(0);
		float hookY = crane.hookSprite.getY();
		hold(game, 45, 540, 8000); // down bar
		// Screen y grows downward, so the lowered hook's y rises by more than 300 px.
		assertTrue("hook from " + hookY + " to " + crane.hookSprite.getY(), crane.hookSprite.getY() - hookY > 300);
		assertTrue(crane.openHook);
		Launch.tap(game, 1200, 330); // hook
		Launch.play(200);
		assertFalse(crane.openHook);
		// Closing the hook makes exactly one joint on the box.
		assertEquals(1, box.getJointList().size);
		// Body positions are in metres; times 32 gives pixels.
		float boxY = box.getPosition().y * 32;
		hold(game, 45, 340, 3000); // up bar lifts the box
		assertTrue("box from " + boxY + " to " + box.getPosition().y * 32, boxY - box.getPosition().y * 32 > 100);
		Launch.tap(game, 1200, 330);
		Launch.play(2000);
		assertTrue(crane.openHook);
		assertEquals(0, box.getJointList().size);
		// Opening the hook removes the joint, and the box falls back to within 10 px of where it
		// was lifted from.
		assertEquals(boxY, box.getPosition().y * 32, 10); // dropped back

		// 1_9: a digger (current) and a truck; the truck cannot be destroyed.
		startLevel(game, 1, 9);
		List<IModel> machines = gameScene.myVehicleObjects.vehicleObjects;
		Watuji digger = (Watuji) machines.get(0);
		Launch.tap(game, 85, 110); // switch
		Launch.play(200);
		// Switching made the truck at index 1 current, and only the current machine is active.
		truck = (Truck1) machines.get(1);
		assertSame(truck, gameScene.myVehicleObjects.getCurrentVehicle());
		assertTrue(truck.isActive() && !digger.isActive());
		Launch.tap(game, 85, 45); // destroy
		Launch.play(200);
		// Destroy does nothing while the truck is current, so both machines stay.
		assertEquals(2, machines.size());
		Launch.tap(game, 85, 110);
		Launch.play(200);
		assertSame(digger, gameScene.myVehicleObjects.getCurrentVehicle());
		Launch.tap(game, 85, 45);
		Launch.play(200);
		// Destroying the digger leaves the truck current, and with one machine left the switch and
		// destroy buttons are taken off the panel.
		assertEquals(1, machines.size());
		assertSame(truck, gameScene.myVehicleObjects.getCurrentVehicle());
		assertNull(GameScene.myPanel.switchButtonSprite.getParent());
		assertNull(GameScene.myPanel.destroyButtonSprite.getParent());
	}

	@Test
	public void theEngineSoundsWhileTheWheelsTurnAndNotWhilePaused() {
		Game game = Launch.start();
		startLevel(game, 1, 1);
		String engine = new File(game.getCacheDir(), "audio/engine.ogg").getPath();
		ShadowSoundPool pool = shadowOf(Game.mySound.soundManager.getSoundPool());
		Launch.play(1500);
		// No engine playback while the truck stands still.
		assertEquals(0, pool.getPathPlaybacks(engine).size());
		// Only the down event is sent here, so the press lasts until the up event at the end.
		Launch.touch(game, MotionEvent.ACTION_DOWN, 440, 640); // ahead, held on
		Launch.play(1500);
		int played = pool.getPathPlaybacks(engine).size();
		// At least two playbacks in 1.5 s while the wheels turn.
		assertTrue(played >= 2);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("level 1-1 PAUSE", Launch.screen(game));
		// The count is taken once paused and must not grow during 2 s of paused engine time.
		played = pool.getPathPlaybacks(engine).size();
		Launch.play(2000);
		assertEquals(played, pool.getPathPlaybacks(engine).size());
		// Ends the press begun before the pause.
		Launch.touch(game, MotionEvent.ACTION_UP, 440, 640);
	}

	@Test
	public void aMovingGirderGoesDownToItsTargetAndBackUp() {
		Game game = Launch.start();
		LevelStart.change(game, 2, 13); // the girder's top at 558, its target 758, 4.3 s each way
		Sprite girder = Parts.girder(game.gameScene.groundBoxs);
		float top = girder.getY();
		Launch.play(3000);
		// After 3 s the girder has gone more than 150 px of its 200 px way down.
		assertTrue("girder at " + girder.getY(), girder.getY() - top > 150);
		Launch.play(4000);
		// By 7 s it has come back up to within 50 px of its top.
		assertTrue("girder at " + girder.getY(), girder.getY() - top < 50);
		Sprite second = Parts.girderSecond(game.gameScene.groundBoxs);
		LevelStart.change(game, 1, 1);
		// Changing the level must detach the second girder sprite from the scene.
		assertNull("left in the scene", second.getParent());
	}

	@Test
	public void aLevelIsLeftWhileTheCraneHoldsABoxOrHeldTheTntThatExploded() {
		Game game = Launch.start();
		// null picks the plain box and "1" the TNT box; the first run leaves the level with the
		// box still hooked, the second after the TNT has failed it.
		for (String userData : new String[] { null, "1" }) {
			startLevel(game, 2, 11); // a box, a TNT box and a mobile crane
			Launch.play(3000);
			Qizhongji crane = (Qizhongji) game.gameScene.myVehicleObjects.getCurrentVehicle();
			Body box = Parts.boxWithUserData(userData);
			Sprite hook = crane.hookSprite;
			// setTransform places the body centre, in metres: under the middle of the hook, 1 m
			// (32 px) below the hook's bottom edge.
			box.setTransform((hook.getX() + hook.getWidth() / 2) / 32, (hook.getY() + hook.getHeight()) / 32 + 1, 0);
			Launch.play(50);
			Launch.tap(game, 1200, 330); // hook
			Launch.play(100);
			// The hook caught the box.
			assertEquals(1, box.getJointList().size);
			if (userData != null) {
				hold(game, 45, 340, 2000); // up bar
				FailTest.slam(box);
				Launch.play(500);
				// The slammed TNT fails the level within 500 ms.
				assertEquals("level 2-11 FAILED", Launch.screen(game));
			}
		}
		// Starting 1-1 still reaches its screen after both ways of leaving 2-11.
		startLevel(game, 1, 1);
		assertEquals("level 1-1", Launch.screen(game));
	}

	/** Starts a level as the level list does, and hides its tip. */
	private static void startLevel(Game game, int pack, int level) {
		// Starts the level directly, without the menus: one second for loading, then the tap at
		// (640, 200) closes the tip and 500 ms let it close.
		LevelStart.change(game, pack, level);
		Launch.play(1000);
		Launch.tap(game, 640, 200);
		Launch.play(500);
	}

	private static void hold(Game game, float x, float y, long millis) {
		// Press, engine time with the finger down, then release at the same point.
		Launch.touch(game, MotionEvent.ACTION_DOWN, x, y);
		Launch.play(millis);
		Launch.touch(game, MotionEvent.ACTION_UP, x, y);
	}
}
