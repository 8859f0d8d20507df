/*
 * Drives each machine class in a level that holds it and checks that its controls move it. The
 * ahead button must carry it 100 px in 2 s, each stick axis it uses must shift or turn a part by
 * at least 20 px or degrees, and the bars must move its hook or line both down and up. Faults are
 * collected instead of failing at the first, so one run lists every machine that does not move.
 * Parts are measured in the body's frame, so the machine's own travel and tilt are not counted as
 * part motion.
 */
package com.peltavel.construction;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.peltavel.models.Chache;
import com.peltavel.models.Chache2;
import com.peltavel.models.Gongtuji;
import com.peltavel.models.Gongtuji2;
import com.peltavel.models.IModel;
import com.peltavel.models.Qizhongji;
import com.peltavel.models.Tadiao;
import com.peltavel.models.Tadiao2;
import com.peltavel.models.Truck1;
import com.peltavel.models.Watuji;
import com.peltavel.models.Watuji2;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MachinesTest {

	/**
	 * Level, machine, and the stick axes that move a part of it (as the machine's onControl reads them). In a level
	 * the machine that drives away from the others goes first.
	 */
	private static final String[][] MACHINES = {
			{ "3_12", "Truck1", "y" }, { "3_12", "Gongtuji", "xy" },
			{ "1_13", "Watuji", "xy" }, { "1_13", "Kuangche", "" },
			{ "3_18", "Chache", "y" }, { "3_18", "Tadiao", "x" }, { "3_18", "LongTruck", "" },
			{ "2_14", "LongTruck2", "" }, { "2_14", "Qizhongji", "xy" },
			{ "2_8", "Kuangche2", "" }, { "2_8", "Watuji2", "xy" },
			{ "2_9", "Tadiao2", "x" }, { "2_9", "Pika2", "" },
			{ "1_3", "Pika", "" }, { "2_6", "Gongtuji2", "xy" }, { "2_4", "Chache2", "y" } };

	/**
	 * Pairs of stick points, where k = 0 picks the first pair for the x axis and k = 2 the second
	 * pair for the y axis.
	 */
	private static final float[][] STICK = { { 1020, 564 }, { 1208, 564 }, { 1114, 658 }, { 1114, 470 } };

	@Test
	public void everyMachineDrivesAndMovesItsParts() {
		Game game = Launch.start();
		GameScene gameScene = game.gameScene;
		List<String> faults = new ArrayList<>();
		// Holds the map loaded last, so rows for the same map share one load and the order of
		// MACHINES decides which machine moves first.
		String level = null;
		for (String[] row : MACHINES) {
			String name = row[1] + " in " + row[0];
			if (!row[0].equals(level)) {
				level = row[0];
				LevelStart.change(game, Integer.parseInt(level.split("_")[0]), Integer.parseInt(level.split("_")[1]));
				Launch.play(3000);
				Launch.tap(game, 640, 200); // hides the tip
				Launch.play(500);
			}
			IModel machine = null;
			// The switch button steps through the vehicles, and up to four taps look for the named
			// class; if none matches, machine stays null and getControlType throws.
			for (int i = 0; i < 4 && machine == null; i++) {
				IModel current = gameScene.myVehicleObjects.getCurrentVehicle();
				if (current.getClass().getSimpleName().equals(row[1])) {
					machine = current;
				} else {
					Launch.tap(game, 85, 110); // switch
					Launch.play(100);
				}
			}
			// The test drives the machine only when controls[1] is true and tries the bars only
			// when controls[0] is true.
			boolean[] controls = machine.getControlType();

			if (controls[1]) {
				float x = body(machine).getX();
				hold(game, 440, 640, 2000); // ahead
				float moved = body(machine).getX() - x;
				if (moved < 100) {
					faults.add(name + " drove " + moved + " px ahead in 2 s");
				}
				// A 1 s rest lets the machine settle before its parts are measured.
				Launch.play(1000);
			}
			// Each stick axis the machine uses is held both ways (x: left, right; y: down, up), 3 s each.
			for (char axis : row[2].toCharArray()) {
				// For 'x' this holds (1020, 564) then (1208, 564); for 'y', (1114, 658) then
				// (1114, 470). The larger of the two changes is kept, so a part that starts at one
				// end of its travel still passes.
				int k = axis == 'x' ? 0 : 2;
				float most = Math.max(change(game, machine, false, STICK[k][0], STICK[k][1]),
						change(game, machine, false, STICK[k + 1][0], STICK[k + 1][1]));
				if (most < 20) {
					faults.add(name + ": the stick's " + axis + " axis moved its parts by " + most + " (px or deg) in 3 s");
				}
			}
			// Down, up and down again, so that a hook starting at one end of its travel still shows both bars.
			if (controls[0]) {
				// (45, 540) is the down bar and (45, 340) the up bar, each held for 3 s.
				float down = change(game, machine, true, 45, 540);
				float up = change(game, machine, true, 45, 340);
				down = Math.max(down, change(game, machine, true, 45, 540));
				if (down < 20 || up < 20) {
					faults.add(name + ": the down and up bars moved its line or hook by " + down + " and " + up);
				}
			}
		}
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	private static void hold(Game game, float x, float y, long millis) {
		Launch.touch(game, MotionEvent.ACTION_DOWN, x, y);
		Launch.play(millis);
		Launch.touch(game, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * How far (px in the body's frame, or degrees against the body) the stick's or the bars' parts move while (x, y)
	 * is held for 3 s.
	 */
	private static float change(Game game, IModel machine, boolean bars, float x, float y) {
		float[] before = parts(machine, bars);
		hold(game, x, y, 3000);
		float[] after = parts(machine, bars);
		float most = 0;
		// Each value is compared only with the value at the same index, so parts must return the
		// same layout on both calls; the result is the largest absolute change.
		for (int i = 0; i < before.length; i++) {
			most = Math.max(most, Math.abs(after[i] - before[i]));
		}
		return most;
	}

	private static float[] parts(IModel m, boolean bars) {
		Sprite body = body(m);
		// Each known class returns the parts its controls move. Any other class gives an empty
		// array, so change returns 0 for it.
		if (m instanceof Truck1) {
			return relative(body, ((Truck1) m).douSprite);
		} else if (m instanceof Chache) {
			return relative(body, ((Chache) m).hookSprite);
		} else if (m instanceof Chache2) {
			return relative(body, ((Chache2) m).hookSprite);
		} else if (m instanceof Gongtuji) {
			return relative(body, ((Gongtuji) m).armSprite, ((Gongtuji) m).hookSprite);
		} else if (m instanceof Gongtuji2) {
			return relative(body, ((Gongtuji2) m).armSprite, ((Gongtuji2) m).hookSprite);
		} else if (m instanceof Watuji) {
			Watuji w = (Watuji) m;
			return bars ? relative(body, w.hookSprite) : relative(body, w.arm1Sprite, w.arm2Sprite);
		} else if (m instanceof Watuji2) {
			Watuji2 w = (Watuji2) m;
			return bars ? relative(body, w.hookSprite) : relative(body, w.arm1Sprite, w.arm2Sprite);
		} else if (m instanceof Qizhongji) {
			Qizhongji q = (Qizhongji) m;
			// For crane bars the centre distance from the last arm, or the moving box, to the hook
			// is used; it does not depend on the body's frame.
			return bars ? new float[] { distance(q.arm3Sprite, q.hookSprite) }
					: relative(body, q.arm1Sprite, q.arm2Sprite, q.arm3Sprite);
		} else if (m instanceof Tadiao) {
			Tadiao t = (Tadiao) m;
			return bars ? new float[] { distance(t.moveBoxSprite, t.hookSprite) } : relative(body, t.moveBoxSprite);
		} else if (m instanceof Tadiao2) {
			Tadiao2 t = (Tadiao2) m;
			return bars ? new float[] { distance(t.moveBoxSprite, t.hookSprite) } : relative(body, t.moveBoxSprite);
		}
		return new float[0];
	}

	/** Each part's centre in the body's frame and its turn against the body. */
	private static float[] relative(Sprite body, Sprite... parts) {
		float[] values = new float[parts.length * 3];
		// Rotating by minus the body's angle brings the world offset into the body's frame. For
		// example, with the body at 90 degrees, dx = 10 and dy = 0 give (10·cos(−90°),
		// 10·sin(−90°)) = (0, −10).
		double turn = Math.toRadians(-body.getRotation());
		for (int i = 0; i < parts.length; i++) {
			float dx = centreX(parts[i]) - centreX(body), dy = centreY(parts[i]) - centreY(body);
			values[i * 3] = (float) (dx * Math.cos(turn) - dy * Math.sin(turn));
			values[i * 3 + 1] = (float) (dx * Math.sin(turn) + dy * Math.cos(turn));
			// Rotations are in degrees, so a part's turn against the body is held to the same
			// threshold of 20 as a shift in pixels.
			values[i * 3 + 2] = parts[i].getRotation() - body.getRotation();
		}
		return values;
	}

	private static float distance(Sprite a, Sprite b) {
		return (float) Math.hypot(centreX(a) - centreX(b), centreY(a) - centreY(b));
	}

	private static Sprite body(IModel m) {
		// Tadiao and Tadiao2 are measured against bodySprite, not their camera target sprite.
		if (m instanceof Tadiao) {
			return ((Tadiao) m).bodySprite;
		}
		if (m instanceof Tadiao2) {
			return ((Tadiao2) m).bodySprite;
		}
		return m.getCameraTargetSprite();
	}

	private static float centreX(Sprite s) {
		return s.getX() + s.getWidth() / 2;
	}

	private static float centreY(Sprite s) {
		return s.getY() + s.getHeight() / 2;
	}
}
