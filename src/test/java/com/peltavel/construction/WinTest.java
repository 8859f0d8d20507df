/*
 * Checks when a level is won and how the panel, machine list and camera respond, by moving bodies
 * directly with Place and advancing engine time. A win shows as a screen name ending in SUCCESS;
 * the tests show that it needs every target met, the truck in the park included, not only the
 * loads. Switching uses setCurrentVehicle(1), which these calls show stepping one machine forward
 * and wrapping. destroyVehcile removes a machine unless it is a truck or the last one. Camera
 * checks read Game.camera's minimum x and y after the view settles.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.peltavel.models.IModel;
import com.peltavel.models.Place;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinTest {

	@Test
	public void aParkLevelIsWonWithTheTruckInTheParkAndTheArrowPointsTheWayMeanwhile() {
		Game game = LevelStart.start(1, 1);
		Launch.play(2000);
		IModel truck = game.gameScene.myVehicleObjects.truckIModel;
		assertEquals("level 1-1", Launch.screen(game));
		// While the truck is far from the park, the direction arrow hangs on the stick control.
		assertSame(GameScene.myPanel.mDigitalOnScreenControl, GameScene.myPanel.arrowSprite.getParent());

		// Held 400 px up, 250 px left of the park, the truck is near it but not in it.
		Place.truck(truck, GameScene.gameStateInfo.parkSprite.getX() - 250 - truck.getCameraTargetSprite().getX(), -400);
		Launch.play(50);
		// Near the park the arrow is detached at once, yet the level is not won until the truck
		// has come down and settled.
		assertNull(GameScene.myPanel.arrowSprite.getParent());
		assertEquals("level 1-1", Launch.screen(game));
		Launch.play(3000);
		assertEquals("level 1-1 SUCCESS", Launch.screen(game));
	}

	@Test
	public void everyMachineMustReachItsTargetAndTheArrowShowsOnlyForTheTruck() {
		Game game = LevelStart.start(1, 12); // the crane (current) and a long truck with the box to load
		Launch.play(1000);
		GameScene.MyVehicleObjects machines = game.gameScene.myVehicleObjects;
		Sprite bed = machines.truckIModel.getCameraTargetSprite();
		Place.box(0, bed.getX() + 300, bed.getY() - 80);
		Launch.play(1500);
		// The box is loaded, but the crane is current and the truck is not parked, so there is no
		// win.
		assertTrue(GameScene.boxes.isAllGet());
		assertEquals("level 1-12", Launch.screen(game));
		assertNull(GameScene.myPanel.arrowSprite.getParent());

		// Each call steps one machine forward: the truck becomes current and the arrow shows; the
		// next call wraps back to the crane and hides it.
		machines.setCurrentVehicle(1);
		Launch.play(100);
		assertSame(GameScene.myPanel.mDigitalOnScreenControl, GameScene.myPanel.arrowSprite.getParent());
		machines.setCurrentVehicle(1);
		Launch.play(100);
		assertNull(GameScene.myPanel.arrowSprite.getParent());
		assertEquals("level 1-12", Launch.screen(game));

		// The shift that puts the bed's x on the park's x; the box moves by the same amount so it
		// rides on the bed.
		float dx = GameScene.gameStateInfo.parkSprite.getX() - bed.getX();
		Place.truck(machines.truckIModel, dx, -10);
		Place.box(0, bed.getX() + dx + 300, bed.getY() - 90);
		Launch.play(3000);
		assertEquals("level 1-12 SUCCESS", Launch.screen(game));
	}

	@Test
	public void switchingWrapsAroundAndDestroyKeepsTrucksAndTheLastMachine() {
		Game game = LevelStart.start(3, 18); // forklift, tower crane, long truck
		Launch.play(1000);
		GameScene.MyVehicleObjects machines = game.gameScene.myVehicleObjects;
		IModel forklift = machines.vehicleObjects.get(0);
		// Expected indices after each step from index 0: 1, 2, then back to 0.
		int[] order = { 1, 2, 0 };
		for (int index : order) {
			machines.setCurrentVehicle(1);
			assertEquals(index, machines.getCurrentVehicleIndex());
			for (IModel m : machines.vehicleObjects) {
				// Exactly the current machine is active after every step.
				assertEquals(m == machines.getCurrentVehicle(), m.isActive());
			}
		}
		machines.destroyVehcile(2);
		// Index 2 is the long truck, which is never destroyed.
		assertEquals("a truck stays", 3, machines.vehicleObjects.size());
		machines.destroyVehcile(0);
		assertFalse(machines.vehicleObjects.contains(forklift));
		assertEquals(2, machines.vehicleObjects.size());
		// After the forklift is removed, the current machine is still active.
		assertTrue(machines.getCurrentVehicle().isActive());
		Launch.play(200);

		LevelStart.change(game, 1, 4); // the forklift alone
		Launch.play(500);
		machines.destroyVehcile(0);
		// The lone forklift is kept, and the level does not fail.
		assertEquals("the last machine stays", 1, machines.vehicleObjects.size());
		Launch.play(200);
		assertEquals("level 1-4", Launch.screen(game));
	}

	@Test
	public void theCameraStaysInsideTheWorldAndItsHeightRange() {
		Game game = LevelStart.start(1, 3); // a pickup at the left end, its centre below y 950
		Launch.play(1500);
		assertEquals(0, Game.camera.getXMin(), 0);
		// Expected top 540 = 950 - 50 - 360; the hook check below uses the same offsets.
		assertEquals(950 - 50 - 360, Game.camera.getYMin(), 0);

		LevelStart.change(game, 2, 1); // a mine truck near the right end
		Launch.play(1500);
		// At the right end, the view's left edge stops 1280 px short of the world's length.
		assertEquals(GameScene.gameStateInfo.worldLength - 1280, Game.camera.getXMin(), 0);

		LevelStart.change(game, 1, 10); // a tower crane's hook, high above y 600
		// Three seconds let the centre ease upward; the check accepts a top above 150 and at most
		// 190.
		Launch.play(3000);
		// The centre eases up towards 600 and, rounded down each frame, stops a little short.
		assertTrue(Game.camera.getYMin() > 600 - 50 - 360 - 40 && Game.camera.getYMin() <= 600 - 50 - 360);
	}
}
