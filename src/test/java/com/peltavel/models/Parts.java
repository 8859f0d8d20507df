package com.peltavel.models;

import com.badlogic.gdx.physics.box2d.Body;
import com.peltavel.construction.GameScene;

import java.util.List;

import org.andengine.entity.sprite.Sprite;

/** Reaches the level's package-private lists here for the tests in com.peltavel.construction. */
public class Parts {
	public static List<Body> groundBodies(Grounds grounds) {
		return grounds.bodies;
	}

	public static Body box(int index) {
		return GameScene.boxes.boxs.get(index).getBody();
	}

	/** The first box body with this user data ("1" marks TNT), or null. */
	public static Body boxWithUserData(String userData) {
		for (Boxes.Box box : GameScene.boxes.boxs) {
			if (java.util.Objects.equals(userData, box.body.getUserData())) {
				return box.body;
			}
		}
		return null;
	}

	public static Sprite explosion() {
		return GameScene.boxes.explosionAnimatedSprite;
	}

	public static Sprite girder(GroundBoxs groundBoxs) {
		return groundBoxs.groundBoxs.get(0).sprite;
	}

	public static Sprite girderSecond(GroundBoxs groundBoxs) {
		return groundBoxs.groundBoxs.get(0).sprite2;
	}
}
