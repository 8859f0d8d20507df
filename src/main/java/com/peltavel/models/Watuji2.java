/*
 * Builds the same wheeled machine as Watuji, mirrored left to right. The arm, hook and body
 * sprites are flipped horizontally and load their own fixture files (arm22.xml, arm12.xml,
 * hook2.xml, body2.xml). The joint anchors and limits are reflected, the wheels are counted from
 * the body's right side, and the shoulder and hook motor signs are turned around. The control flow
 * is the same: onUpdate drives the wheels and hook every frame from stored flags, onControl sets
 * the arm motors, attachSprites shows the sprites and dispose removes them.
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

public class Watuji2 implements IUpdateHandler, IModel{

	/**
	 * Wheel direction for go: true gives +14 and false gives -14, as in Watuji; only the arm and
	 * hook are mirrored.
	 */
	boolean ahead;
	public Sprite targetSprite;
	/**
	 * The same flags as Watuji, returned by getControlType without a copy.
	 */
	boolean controlType[];
	boolean touchDown;
	boolean isDownbar;
	/**
	 * Gate for go and updateHook; it stays false until setActive(true) is called.
	 */
	boolean isActive;
	boolean isTouchDownUpBar;
	private PhysicsWorld mPhysicsWorld;
	private Scene scene;
	/**
	 * Shared by all four parts and by MyPoint, hence the reset before every load.
	 */
	PhysicsEditorLoader loader;

	public Watuji2(BaseActivity activity, PhysicsWorld mPhysicsWorld, float v_x, float v_y, VertexBufferObjectManager vbo, final Scene scene) {
		// From here until dispose, the scene calls onUpdate every frame.
		scene.registerUpdateHandler(this);

		controlType = new boolean[]{true, true, true, false};
		touchDown=false;
		isDownbar=false;
		isActive=false;
		isTouchDownUpBar = false;

		this.mPhysicsWorld = mPhysicsWorld;
		this.scene = scene;
		
		loader = new PhysicsEditorLoader();

		loader.setAssetBasePath("gfx/watuji/");
		loader.reset();
		
		arm2Sprite = new Sprite(v_x-505, 50+v_y, Game.myTexturePack.getTextureRegion(ARM2_ID), vbo);
		// Flipping mirrors only the image, so X is moved as well. The new left edge,
		// 505+v_x+220-width, reflects the unflipped sprite across the line x = v_x+110. For
		// example, with v_x = 0 and a width of 300 (only for the example), a part that spanned
		// -505 to -205 now spans 425 to 725.
		arm2Sprite.setFlippedHorizontal(true);
		arm2Sprite.setX(505+v_x+220-arm2Sprite.getWidth());
		try {
			loader.load(activity, mPhysicsWorld, "arm22.xml", arm2Sprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		arm2Body = loader.getBody("arm2");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(arm2Sprite, arm2Body, true, true));
		
		loader.reset();
		
		
		arm1Sprite = new Sprite(v_x-225, 50+v_y, Game.myTexturePack.getTextureRegion(ARM1_ID), vbo);
		arm1Sprite.setFlippedHorizontal(true);
		// arm1 is reflected the same way: its old left edge at v_x-225 becomes its right edge at
		// v_x+445.
		arm1Sprite.setX(225+v_x+220-arm1Sprite.getWidth());
		try {
			loader.load(activity, mPhysicsWorld, "arm12.xml", arm1Sprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		arm1Body = loader.getBody("arm1");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(arm1Sprite, arm1Body, true, true));
		
		loader.reset();

		hookSprite = new Sprite(v_x-555, 90+v_y, Game.myTexturePack.getTextureRegion(HOOK_ID), vbo);
		hookSprite.setFlippedHorizontal(true);
		// The hook is reflected across the same line, so its right edge ends at v_x+775.
		hookSprite.setX(555+v_x+220-hookSprite.getWidth());
		try {
			loader.load(activity, mPhysicsWorld, "hook2.xml", hookSprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		hookBody = loader.getBody("hook");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));
		
		loader.reset();


		bodySprite = new Sprite(v_x, v_y, Game.myTexturePack.getTextureRegion(BODY_ID), vbo);
		// The body is flipped in place and its X stays v_x; only the other parts are moved.
		bodySprite.setFlippedHorizontal(true);
		
		try {
			loader.load(activity, mPhysicsWorld, "body2.xml", bodySprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		body = loader.getBody("body");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
		


		RevoluteJointDef revoluteJointDef1 = new RevoluteJointDef();
		// The shoulder anchor is now 1 unit right of the body's centre, and its range is -π/2 to 0
		// (-90° to 0°) instead of Watuji's 0° to 120°.
		revoluteJointDef1.initialize(body, arm1Body, new Vector2(body.getWorldCenter().x+1, body.getWorldCenter().y));//anchors at pointA in world coordinates
		revoluteJointDef1.maxMotorTorque = 10000f;
		revoluteJointDef1.enableMotor = true;
		revoluteJointDef1.enableLimit = true;
		revoluteJointDef1.upperAngle = 0;
		revoluteJointDef1.lowerAngle = (float) -Math.PI/2;
		revoluteJoint1 = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef1);

		RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
		// The elbow anchor is shifted by -4.5 in X instead of +4.5, and its range is 0 to 2π/3,
		// the reverse of Watuji's.
		revoluteJointDef2.initialize(arm1Body, arm2Body, new Vector2(arm2Body.getPosition().x-4.5f, arm1Body.getPosition().y+0.5f));
		revoluteJointDef2.maxMotorTorque = 5000f;
		revoluteJointDef2.enableMotor = true;
		revoluteJointDef2.enableLimit = true;
		revoluteJointDef2.lowerAngle = 0;
		revoluteJointDef2.upperAngle = (float) Math.PI*2/3;
		revoluteJoint2 = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef2);


		RevoluteJointDef hookJointDef = new RevoluteJointDef();
		// The hook anchor is at +4.5 in X, with torque up to 1500 (three times Watuji's 500) and a
		// range of -π/2 to 2π/5 (-90° to 72°).
		hookJointDef.initialize(arm2Body, hookBody, new Vector2(arm2Body.getPosition().x+4.5f, arm2Body.getPosition().y+0.7f));
		hookJointDef.maxMotorTorque = 1500f;
		hookJointDef.enableMotor = true;
		hookJointDef.enableLimit = true;
		hookJointDef.lowerAngle = (float) -Math.PI/2;
		hookJointDef.upperAngle = (float) Math.PI*2/5;
		hookJoint = (RevoluteJoint) mPhysicsWorld.createJoint(hookJointDef);
		
		

		// These read bodySprite's width, so the body sprite must be built first. With a body width
		// W, the wheels sit at v_x+W-60, v_x+W-135 and v_x+W-210: still 75 apart, but counted from
		// the body's right side, where Watuji counts from the left.
		wheel1 = new Wheel(body, v_x -50 + bodySprite.getWidth() -10, v_y+120, 50, mPhysicsWorld, scene, Game.myTexturePack.getTextureRegion(WHEEL1_ID), vbo,  8000f);
		wheel2 = new Wheel(body, v_x -50  + bodySprite.getWidth() -85, v_y+120, 50, mPhysicsWorld, scene, Game.myTexturePack.getTextureRegion(WHEEL1_ID), vbo, 8000f);
		wheel3 = new Wheel(body, v_x -50  + bodySprite.getWidth() -160, v_y+120, 50, mPhysicsWorld, scene, Game.myTexturePack.getTextureRegion(WHEEL1_ID), vbo, 8000f);
		
		// Applied after the joints exist; -π/2 is -90°, arm1's lower limit.
		arm1Body.setTransform(arm1Body.getPosition(), (float) -Math.PI/2);

	}



	RevoluteJoint revoluteJoint1, revoluteJoint2, hookJoint;


	public Sprite arm2Sprite;
	Body arm2Body;

	public Sprite arm1Sprite;
	Body arm1Body;

	public Sprite hookSprite;
	Body hookBody;


	public Sprite bodySprite;
	Body body;



	Wheel wheel1, wheel2, wheel3;
	

	@Override
	public boolean[] getControlType() {
		return controlType;
	}

	@Override
	public void onControl(float pValueX, float pValueY) {

		if(pValueX==0 && pValueY==0){
			revoluteJoint1.setMotorSpeed(0);
			revoluteJoint2.setMotorSpeed(0);
		} else {
			// The sign is reversed from Watuji. A Y of exactly 0 leaves arm1's speed unchanged.
			if(pValueY<0) {
				revoluteJoint1.setMotorSpeed(-0.2f);
			} else if (pValueY>0) {
				revoluteJoint1.setMotorSpeed(0.2f);
			}

			if(pValueX>0) {
				revoluteJoint2.setMotorSpeed(-0.15f);
			} else if (pValueX<0) {
				revoluteJoint2.setMotorSpeed(0.15f);
			}

		}

	}

	/**
	 * Hook speeds are the negatives of Watuji's: the down bar gives +0.8 and the other direction
	 * -0.8. The speed is set to 0 every frame whenever the bar is untouched or the model is
	 * inactive.
	 */
	public void updateHook(){
		if(isTouchDownUpBar && isActive){
			if(isDownbar){
				hookJoint.setMotorSpeed(0.8f);
			} else {
				hookJoint.setMotorSpeed(-0.8f);
			}
		} else {
			hookJoint.setMotorSpeed(0);
		}
	}
	public void isDownUpBar(boolean isDownbar){
		this.isDownbar = isDownbar;
	}
	public void isTouchDownUpBar(boolean isTouchedbar){
		this.isTouchDownUpBar = isTouchedbar;
	}

	public void setAheadBackTouch(boolean touchDown) {
		this.touchDown = touchDown;

	}

	@Override
	public void setActive(boolean isActive){
		this.isActive = isActive;
	}

	/**
	 * The wheel speed is set again each frame only while the drive is held and the model is
	 * active; after release the wheels keep their last spin.
	 */
	public void go(){		
		if(touchDown && isActive){
			if(ahead){
				wheel2.getBody().setAngularVelocity(14f);
				wheel1.getBody().setAngularVelocity(14f);
				wheel3.getBody().setAngularVelocity(14f);
			} else {
				wheel2.getBody().setAngularVelocity(-14f);
				wheel1.getBody().setAngularVelocity(-14f);
				wheel3.getBody().setAngularVelocity(-14f);
			}
		}
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		go();
		updateHook();
	}



	@Override
	public void reset() {

	}

	/**
	 * Leaves touchDown alone; go follows setAheadBackTouch only.
	 */
	@Override
	public void setTouchDown(boolean touchDown) {

	}

	class MyPoint{

		Body body;

		/**
		 * Creates a point body from mypoint.xml, attaches its sprite at once, and pins the body to
		 * anchorBody with a revolute joint that has no motor or limits. The joint is not kept in a
		 * field, so dispose does not remove it.
		 */
		public MyPoint(Body anchorBody, float x, float y, Scene scene, BaseActivity activity, PhysicsWorld mPhysicsWorld, VertexBufferObjectManager vbo){
			loader.reset();

			Sprite mypointSprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(BLACKPOINT_ID), vbo);
			scene.attachChild(mypointSprite);
			try {
				loader.load(activity, mPhysicsWorld, "mypoint.xml", mypointSprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body= loader.getBody("mypoint");
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mypointSprite, body, true, true));
			// The body is moved to (x, y) at angle 0 before the joint is built, so the anchor read
			// from getWorldCenter next is taken at that new spot.
			body.setTransform(new Vector2(x, y), 0);


			RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
			revoluteJointDef.initialize(anchorBody, body, body.getWorldCenter());
			mPhysicsWorld.createJoint(revoluteJointDef);
		}
	}

	@Override
	public void setAhead(boolean ahead) {
		this.ahead = ahead;
	}

	@Override
	public void dispose() {
		setActive(false);
		// updateHook would otherwise keep setting the speed of the hook joint destroyed below.
		scene.unregisterUpdateHandler(this);
		scene.detachChild(bodySprite);
		scene.detachChild(arm1Sprite);
		scene.detachChild(arm2Sprite);
		scene.detachChild(hookSprite);
		bodySprite.dispose();
		arm2Sprite.dispose();
		arm1Sprite.dispose();
		hookSprite.dispose();

		// Joints are destroyed before bodies. Box2D also frees a body's joints when it destroys
		// the body, so these three are released while their references still point at live joints.
		mPhysicsWorld.destroyJoint(revoluteJoint1);
		mPhysicsWorld.destroyJoint(revoluteJoint2);
		mPhysicsWorld.destroyJoint(hookJoint);
		wheel1.destroy(scene);
		wheel2.destroy(scene);
		wheel3.destroy(scene);
		// No connector was stored, so each one is looked up again by its sprite.
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(arm1Sprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(arm2Sprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
		mPhysicsWorld.destroyBody(body);
		mPhysicsWorld.destroyBody(arm1Body);
		mPhysicsWorld.destroyBody(arm2Body);
		mPhysicsWorld.destroyBody(hookBody);

	}

	@Override
	public Sprite getCameraTargetSprite() {
		return bodySprite;
	}

	@Override
	public void attachSprites() {
		// Attach order is draw order: the arm parts and hook first, then the body over them, then
		// the wheels.
		scene.attachChild(arm2Sprite);
		scene.attachChild(arm1Sprite);
		scene.attachChild(hookSprite);
		scene.attachChild(bodySprite);


		wheel1.attachSprite(scene);
		wheel2.attachSprite(scene);
		wheel3.attachSprite(scene);
	}

	@Override
	public void setTargetSprite(Sprite targetSprite) {
		this.targetSprite = targetSprite;
	}

	@Override
	public boolean isGetTarget() {
		return true;
	}

	@Override
	public int getCameraOffsetX() {
		// The camera offset is +200 in X, the mirror of Watuji's -200.
		return 200;
	}

	@Override
	public int getCameraOffsetY() {
		return 0;
	}
	
	@Override
	public float getWheelSpeed(){
		// Returns the signed speed of whichever of wheel1 and wheel2 spins faster. wheel3 is
		// ignored, and a tie returns wheel2's speed. For example, 3 and -14 give -14.
		return Math.abs(wheel1.getBody().getAngularVelocity())>Math.abs(wheel2.getBody().getAngularVelocity())? 
					wheel1.getBody().getAngularVelocity(): 
					wheel2.getBody().getAngularVelocity();
	}
}
