package com.peltavel.models;

import com.peltavel.construction.GameScene;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;

import java.util.ArrayList;

/** For tests outside this package: moves the level's bodies with setTransform, at rest (32 px = 1 m). */
public class Place {

	/** Puts box number index upright with its sprite's top-left at (x, y). */
	public static void box(int index, float x, float y) {
		Boxes.Box box = GameScene.boxes.boxs.get(index);
		box.body.setTransform((x + box.sprite.getWidth() / 2) / 32, (y + box.sprite.getHeight() / 2) / 32, 0);
		stop(box.body);
	}

	/** Moves a truck (Truck1 or LongTruck) and every body joined to it by (dx, dy) px. */
	public static void truck(IModel truck, float dx, float dy) {
		ArrayList<Body> bodies = new ArrayList<>();
		bodies.add(truck instanceof Truck1 ? ((Truck1) truck).body : ((LongTruck) truck).body);
		for (int i = 0; i < bodies.size(); i++) {
			for (JointEdge edge : bodies.get(i).getJointList()) {
				if (!bodies.contains(edge.other)) {
					bodies.add(edge.other);
				}
			}
		}
		for (Body body : bodies) {
			body.setTransform(body.getPosition().x + dx / 32, body.getPosition().y + dy / 32, body.getAngle());
			stop(body);
		}
	}

	private static void stop(Body body) {
		body.setLinearVelocity(new Vector2(0, 0));
		body.setAngularVelocity(0);
	}
}
