/*
 * Builds a wheeled vehicle in the physics world: a body and a douBody loaded from shape files,
 * joined by a limited motorised revolute joint, and three Wheel objects built against the body.
 * onControl tilts douBody from vertical input, while setTouchDown and setAhead set flags that go
 * reads on every frame to spin the wheels one way or the other. getWheelSpeed reports the faster
 * of the first two wheels. The constructor registers the update handler, attachSprites adds the
 * visuals, and dispose removes them along with joints and bodies.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

/**
 * 卡车1
 */
public class Truck1 implements IUpdateHandler, IModel{

	boolean ahead;
	public Sprite targetSprite;
	private PhysicsWorld mPhysicsWorld;
	/**
	 * getControlType hands out this array itself, so writes by a caller change this truck.
	 */
	boolean[] controlType;
	boolean touchDown, lineDown, isActive;
	private Scene scene;
	PhysicsEditorLoader loader;
	public Sprite bodySprite;
	Body body;
	public Sprite douSprite;
	Body douBody;
	RevoluteJoint revoluteJoint;

	Wheel wheel1, wheel2, wheel3;

	public Truck1(BaseActivity activity, PhysicsWorld mPhysicsWorld, float cx, float cy, VertexBufferObjectManager vbo, Scene scene) {
		controlType = new boolean[] { false, true, true, false };
		touchDown = lineDown = isActive = false;
		scene.registerUpdateHandler(this);
		this.mPhysicsWorld = mPhysicsWorld;
		this.scene = scene;
		loader = new PhysicsEditorLoader();
		// Every shape file, including mypoint.xml in MyPoint, is read from this base path.
		loader.setAssetBasePath("gfx/truck1/");
		loader.reset();
		bodySprite = new Sprite(cx, cy, Game.myTexturePack.getTextureRegion(TRUCK1BODY_ID), vbo);
		try {
			loader.load(activity, mPhysicsWorld, "body.xml", bodySprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		body = loader.getBody("truck1body");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
		loader.reset();
		douSprite = new Sprite(cx, cy - 10, Game.myTexturePack.getTextureRegion(DOU_ID), vbo);
		try {
			loader.load(activity, mPhysicsWorld, "dou.xml", douSprite, false, false);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		douBody = loader.getBody("dou");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(douSprite, douBody, true, true));
		RevoluteJointDef jointDef = new RevoluteJointDef();
		// The anchor is 10 m (320 px) toward -x and 0.4 m toward +y from the body's centre.
		jointDef.initialize(body, douBody, new Vector2(body.getWorldCenter().x - 10, body.getWorldCenter().y + 0.4f));
		jointDef.enableLimit = true;
		jointDef.upperAngle = 0;
		// The limit lets douBody turn from 0 down to -π/2 rad, a quarter turn one way and never
		// past its start. A zero-speed motor with up to 2000 torque holds it wherever onControl
		// leaves it.
		jointDef.lowerAngle = -90 * (float) (Math.PI / 180f);
		jointDef.enableMotor = true;
		jointDef.maxMotorTorque = 2000;
		revoluteJoint = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef);
		// Wheel hubs sit 115 px below cy, at 55, 180 and 368 px to the right of cx.
		wheel1 = new Wheel(body, cx + 55, cy + 115, 67, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 2500);
		wheel2 = new Wheel(body, cx + 180, cy + 115, 67, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 2500);
		wheel3 = new Wheel(body, cx + 368, cy + 115, 67, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 1600);
	}

	@Override
	public void onControl(float pValueX, float pValueY) {
		if (pValueY != 0) {
			// The angular velocity is set directly; for example, pValueY = 1 gives 0.5 rad/s until
			// the joint limit stops it. Zero input leaves it to the joint motor.
			douBody.setAngularVelocity(0.5f * pValueY);
		}
	}

	@Override
	public void setTouchDown(boolean pTouchDown) {
		this.touchDown = pTouchDown;
	}

	@Override
	public void setActive(boolean setActive) {
		this.isActive = setActive;
	}

	@Override
	public void setAhead(boolean ahead) {
		this.ahead = ahead;
	}

	public void go() {
		// Wheels are spun only while the touch flag and isActive are both set. wheel2 turns twice
		// as fast as wheel1 and wheel3 slightly slower than wheel1, with the same signs; when the
		// touch ends, go sets nothing.
		if (touchDown) {
			if (isActive) {
				if (ahead) {// 前进
					wheel2.getBody().setAngularVelocity(20);
					wheel1.getBody().setAngularVelocity(10);
					wheel3.getBody().setAngularVelocity(9);
				} else {// 后退
					wheel2.getBody().setAngularVelocity(-20);
					wheel1.getBody().setAngularVelocity(-10);
					wheel3.getBody().setAngularVelocity(-9);
				}
			}
		}
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public boolean[] getControlType() {
		return controlType;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		go();
	}

	@Override
	public void reset() {
	}

	@Override
	public void dispose() {
		setActive(false);
		scene.unregisterUpdateHandler(this);
		scene.detachChild(bodySprite);
		scene.detachChild(douSprite);
		bodySprite.dispose();
		douSprite.dispose();
		// The joint goes before the bodies, for the same Box2D reason as in Tadiao2, and the
		// wheels are destroyed while body still exists.
		mPhysicsWorld.destroyJoint(revoluteJoint);
		wheel1.destroy(scene);
		wheel2.destroy(scene);
		wheel3.destroy(scene);
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(douSprite));
		mPhysicsWorld.destroyBody(body);
		mPhysicsWorld.destroyBody(douBody);
	}

	@Override
	public Sprite getCameraTargetSprite() {
		return bodySprite;
	}

    @Override
    public void attachSprites() {
        scene.attachChild(bodySprite);
        scene.attachChild(douSprite);
        wheel1.attachSprite(scene);
        wheel2.attachSprite(scene);
        wheel3.attachSprite(scene);
    }

    @Override
    public void setTargetSprite(Sprite sprite) {
        this.targetSprite = sprite;
    }

    @Override
    public boolean isGetTarget() {
        // With no target set this reports true; otherwise it reports whether the target sprite
        // overlaps douSprite.
        return targetSprite != null ? targetSprite.collidesWith(douSprite) : true;
    }

    @Override
    public int getCameraOffsetX() {
        return 0;
    }

    @Override
    public int getCameraOffsetY() {
        return 0;
    }

    @Override
    public float getWheelSpeed() {
        // This returns the signed speed of whichever of wheel1 and wheel2 spins faster in
        // magnitude, with a tie going to wheel2. For example, -12 against 8 returns -12; wheel3 is
        // never read.
        return Math.abs(wheel1.getBody().getAngularVelocity()) > Math
                .abs(wheel2.getBody().getAngularVelocity()) ? wheel1.getBody()
                .getAngularVelocity() : wheel2.getBody().getAngularVelocity();
    }

    /**
     * Pins a point body from mypoint.xml to buildBody with a free revolute joint. Its sprite is
     * attached to the scene here, and the joint is not kept.
     */
    class MyPoint {
		Body body;

		public MyPoint(Body buildBody, float cx, float cy, Scene scene, BaseActivity activity, PhysicsWorld mPhysicsWorld, VertexBufferObjectManager vbo) {
			loader.reset();
			Sprite mypointSprite = new Sprite(cx, cy, Game.myTexturePack.getTextureRegion(BLACKPOINT_ID), vbo);
			scene.attachChild(mypointSprite);
			try {
				loader.load(activity, mPhysicsWorld, "mypoint.xml", mypointSprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("mypoint");
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mypointSprite, body, true, true));
			body.setTransform(new Vector2(cx, cy), 0);
			RevoluteJointDef jointDef = new RevoluteJointDef();
			jointDef.initialize(buildBody, body, body.getWorldCenter());
			mPhysicsWorld.createJoint(jointDef);
		}
	}
}
