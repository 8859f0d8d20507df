/*
 * Checks the models package's load rules on real levels: which target a box claims in Boxes, when
 * Boxes counts every target done, and when Stones and Boxes count loads as inside a truck's bed.
 * Boxes are moved with Place and, where they must stay put, made inactive; engine time from
 * LevelStart.play then lets the claim checks run. The bed checks set sprite positions and read
 * isAllGet at once, before any frame moves the loads, so each boundary is tested to the pixel.
 */
package com.peltavel.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltavel.construction.Game;
import com.peltavel.construction.GameScene;
import com.peltavel.construction.LevelStart;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxesTest {

	@Test
	public void aBoxClaimsOneFreeTargetOfItsTypeAndReleasesItWhenMovedOff() {
		LevelStart.start(3, 4); // box targets t0, t1 side by side; boxes b0, b1 and a plank
		LevelStart.play(1000);
		Boxes boxes = GameScene.boxes;
		Boxes.Box b0 = boxes.boxs.get(0), b1 = boxes.boxs.get(1), plank = boxes.boxs.get(2);
		Boxes.Target t0 = boxes.targets.get(0), t1 = boxes.targets.get(1);
		// In level 3-4 the first two boxes have targets and the plank has none.
		assertTrue(b0.isSetTarget && b1.isSetTarget);
		assertFalse(plank.isSetTarget);
		assertFalse(boxes.isAllDone());

		// Bodies made inactive float where they are put and pass through the others.
		plank.body.setActive(false);
		Place.box(2, t0.x, t0.y);
		LevelStart.play(300);
		// The plank lies on t0 but is not of its type, so neither changes.
		assertFalse("a target takes only its own type", plank.isDone() || t0.isUsed());
		// Parks the plank away from both targets.
		Place.box(2, 1500, 300);

		// Small offsets from t0's corner still count as on it.
		Place.box(0, t0.x + 5, t0.y - 1);
		LevelStart.play(1000);
		assertTrue(b0.isDone() && t0.isUsed());
		assertEquals(0, b0.getTargetIndex());
		// b1 has no target yet, so not all are done.
		assertFalse(boxes.isAllDone());

		b1.body.setActive(false);
		Place.box(1, t0.x - 4, t0.y);
		LevelStart.play(300);
		// b1 rests on t0, but b0 still holds it.
		assertFalse("a used target is not claimed again", b1.isDone());
		assertEquals(0, b0.getTargetIndex());

		Place.box(0, 1300, t0.y - 1);
		LevelStart.play(500);
		assertFalse(b0.isDone());
		assertEquals(-1, b0.getTargetIndex());
		// b1, still lying on t0, claims it in the same 500 ms in which b0 leaves; b0 reports -1
		// for no target.
		assertTrue("the released target is free for the other box", b1.isDone() && t0.isUsed());

		b1.body.setActive(true);
		Place.box(0, t1.x, t1.y - 1);
		LevelStart.play(1000);
		// One box holds target 0 and the other target 1, so the indices sum to 1.
		assertEquals(1, b1.getTargetIndex() + b0.getTargetIndex());
		assertTrue("the plank has no target and does not count", boxes.isAllDone());

		// A joint on a box (as a crane's hook makes) keeps it from counting, slack as it is.
		RopeJointDef rope = new RopeJointDef();
		rope.bodyA = b0.body;
		rope.bodyB = b1.body;
		rope.maxLength = 10;
		// A rope between the two boxes: both stay done, but isAllDone turns false.
		Joint joint = boxes.mPhysicsWorld.createJoint(rope);
		LevelStart.play(300);
		assertTrue(b0.isDone() && b1.isDone());
		assertFalse(boxes.isAllDone());
		boxes.mPhysicsWorld.destroyJoint(joint);
		// No frame runs after the joint is destroyed, so isAllDone reads the joints at call time.
		assertTrue(boxes.isAllDone());
	}

	/** The loads are placed by their sprites and checked before the next frame moves them. */
	@Test
	public void stonesAndBoxesCountOnlyInsideTheTrucksBed() {
		Game game = LevelStart.start(1, 9);
		LevelStart.play(1000);
		Stones stones = LevelStart.stones(game);
		Sprite stone = stones.getStones().get(0).sprite;
		Sprite dou = ((Truck1) LevelStart.machines(game).get(1)).douSprite;
		float left = dou.getX(), right = dou.getX() + dou.getWidth(), w = stone.getWidth();
		stone.setPosition(left + 3, dou.getY() + 10);
		// Three px in from the bed's left counts, one px does not.
		assertTrue(stones.isAllGet());
		stone.setPosition(left + 1, dou.getY() + 10);
		assertFalse("2 px margin on the left", stones.isAllGet());
		stone.setPosition(right - w - 1, dou.getY() + 10);
		// The stone's right edge must stay inside the bed's right edge: one px in counts, flush
		// does not.
		assertTrue(stones.isAllGet());
		stone.setPosition(right - w, dou.getY() + 10);
		assertFalse(stones.isAllGet());
		stone.setPosition(left + 3, dou.getY() - stone.getHeight() - 5);
		assertFalse("a stone above the bed", stones.isAllGet());

		LevelStart.change(game, 3, 9); // a box and a TNT box, a pickup
		LevelStart.play(1000);
		Sprite bed = LevelStart.machines(game).get(1).getCameraTargetSprite();
		Sprite box = GameScene.boxes.boxs.get(0).sprite;
		box.setPosition(bed.getX() - 35, bed.getY() + 10);
		// 35 px left of the bed still counts, 37 px does not.
		assertTrue("the TNT box needs no truck", GameScene.boxes.isAllGet());
		box.setPosition(bed.getX() - 37, bed.getY() + 10);
		assertFalse("the box's centre must be on the bed", GameScene.boxes.isAllGet());
		box.setPosition(bed.getX() + 100, bed.getY() - 80);
		assertFalse("a box above the bed", GameScene.boxes.isAllGet());

		LevelStart.change(game, 3, 18); // a box and a container, a long truck
		LevelStart.play(1000);
		bed = LevelStart.machines(game).get(2).getCameraTargetSprite();
		GameScene.boxes.boxs.get(0).sprite.setPosition(bed.getX() + 100, bed.getY() + 10);
		// With only the box on the bed the container is still missing; placing it 200 px further
		// along completes the load.
		assertFalse("the container needs the truck too", GameScene.boxes.isAllGet());
		GameScene.boxes.boxs.get(1).sprite.setPosition(bed.getX() + 300, bed.getY() + 10);
		assertTrue(GameScene.boxes.isAllGet());
	}
}
