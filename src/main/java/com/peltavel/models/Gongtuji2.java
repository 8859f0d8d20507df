/*
 * Builds a horizontally flipped three-part machine (body, arm and hook) from PhysicsEditor shape
 * files, links body to arm and arm to hook with limited, motorised revolute joints, and hangs two
 * wheels off the body. onControl turns vertical input into arm motor speed and horizontal input
 * into hook motor speed. The per-frame onUpdate calls go(), which spins both wheels only while the
 * model is both touched and active. Sprites stay off-screen until attachSprites adds them, and
 * dispose takes down sprites, joints, wheels, connectors and bodies.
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

public class Gongtuji2 implements IUpdateHandler,IModel{
	public Sprite bodySprite;
	public Sprite armSprite;
	public Sprite hookSprite;
	Body body;
	Body armBody;
	Body hookBody;
	private PhysicsWorld mPhysicsWorld;
	Wheel wheel1;
	Wheel wheel2;
	boolean touchDown,ahead,isActive;
	boolean[] controlType;
	private Scene scene;
	private RevoluteJoint revoluteJoint1;
	private RevoluteJoint revoluteJoint2;
	PhysicsEditorLoader loader;
	public Gongtuji2(BaseActivity activity,PhysicsWorld mPhysicsWorld,float x,float y,VertexBufferObjectManager vbo,Scene scene) {
		// Registering here means onUpdate runs every frame from construction on. go() still does
		// nothing until both setActive(true) and setTouchDown(true) have been called.
		scene.registerUpdateHandler(this);
		touchDown = false;
		isActive = false;
		this.mPhysicsWorld = mPhysicsWorld;
		// getControlType returns this same array, so a caller that writes to it changes what this
		// model reports.
		controlType = new boolean[]{false,true, true, false};
		this.scene=scene;
		loader = new PhysicsEditorLoader();
		loader.setAssetBasePath("gfx/gongtuji/");
		loader.reset();
		// Pixel offsets from (x, y). Before mirroring, the arm's top-left sits at (x + 170, y +
		// 35).
		float armGap = 170;
		float diffHeight = 35;
		armSprite = new Sprite(armGap+x,diffHeight+y,Game.myTexturePack.getTextureRegion(GONGTUJIARM_ID), vbo);
		armSprite.setFlippedHorizontal(true);
		// The offset is mirrored for the flipped sprite, so the left edge goes to x + 214 -
		// armGap - width instead of x + armGap. With armGap = 170 that is x + 44 - width.
		armSprite.setX(x-armGap+214-armSprite.getWidth());
		try {
			loader.load(activity, mPhysicsWorld, "arm2.xml", armSprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		armBody = loader.getBody("gongtujiarm");
		// The two true flags make the sprite follow both the position and the rotation of its
		// body.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(armSprite,armBody,true,true));
		loader.reset();
		bodySprite = new Sprite(x,y,Game.myTexturePack.getTextureRegion(GONGTUJIBODY_ID), vbo);
		bodySprite.setFlippedHorizontal(true);
		try {
			loader.load(activity, mPhysicsWorld, "body2.xml", bodySprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		body = loader.getBody("gongtujibody");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite,body,true,true));
		loader.reset();
		float hookGap = 360;
		// The hook starts 17 pixels below y.
		hookSprite = new Sprite(hookGap+x,4.5f+12.5f+y,Game.myTexturePack.getTextureRegion(GONGTUJIHOOK_ID), vbo);
		hookSprite.setFlippedHorizontal(true);
		// This uses the same mirroring as the arm. With hookGap = 360 the hook's left edge lands at
		// x - 146 - width.
		hookSprite.setX(x-hookGap+214-hookSprite.getWidth());
		try {
			loader.load(activity, mPhysicsWorld, "hook2.xml", hookSprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		hookBody = loader.getBody("gongtujihook");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite,hookBody,true,true));
		RevoluteJointDef jointDef = new RevoluteJointDef();
		
		// The pivot is 1.6 world units left of the body's centre. The arm may swing from -60° to
		// +90°. A motor speed of 0 with 5000 torque holds the arm at its current angle until
		// onControl sets a speed.
		jointDef.initialize(body,armBody,new Vector2(body.getWorldCenter().x-1.6f,body.getWorldCenter().y));
		jointDef.maxMotorTorque = 5000;
		jointDef.motorSpeed = 0;
		jointDef.enableMotor = true;
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float) (-Math.PI/3);
		jointDef.upperAngle = (float) (Math.PI/2);
		revoluteJoint1=(RevoluteJoint) mPhysicsWorld.createJoint(jointDef);
		
		
		RevoluteJointDef jointDef2 = new RevoluteJointDef();
		
		// The hook pivots 2.9 units left of and 0.35 units above the arm's centre. Its motor is
		// weaker than the arm's (1000 torque), with the same angle range.
		jointDef2.initialize(armBody,hookBody,new Vector2(armBody.getWorldCenter().x-2.9f,armBody.getWorldCenter().y+.35f));
		jointDef2.maxMotorTorque = 1000;
		jointDef2.motorSpeed = 0;
		jointDef2.enableMotor = true;
		jointDef2.enableLimit = true;
		jointDef2.lowerAngle = (float) (-Math.PI/3);
		jointDef2.upperAngle = (float) (Math.PI/2);
		revoluteJoint2=(RevoluteJoint) mPhysicsWorld.createJoint(jointDef2);
		

		
		float wheel1GapX = -50;
		float wheel1GapY = 120;
		// Wheels use the same mirrored offset as the sprites. wheel1 lands at x - 50 + 134 = x +
		// 84 and wheel2 (below) at x - 155 + 134 = x - 21, both at y + 120.
		float wheel1X = x+wheel1GapX+214-80;
		float wheel1Y = y+wheel1GapY;
		wheel1 = new Wheel(body, wheel1X, wheel1Y, 80, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL2_ID), vbo,0);
		
		float wheel2GapX = -155;
		float wheel2GapY = 120;
		float wheel2X = x+wheel2GapX+214-80;
		float wheel2Y = y+wheel2GapY;
		wheel2 = new Wheel(body, wheel2X, wheel2Y, 80, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL2_ID), vbo,0);
	}
	@Override
	public void onControl(float pValueX, float pValueY) {
		// Positive Y drives the arm at -0.25 rad/s and negative Y at +0.25. Zero stops the motor,
		// so its torque holds the current angle.
		if (pValueY != 0){
			if (pValueY>0)
				revoluteJoint1.setMotorSpeed(-0.25f);
			else
				revoluteJoint1.setMotorSpeed(0.25f);
		} else 
			revoluteJoint1.setMotorSpeed(0);
		// Horizontal input drives the hook the same way at ±0.6 rad/s, with the opposite sign
		// mapping to the arm.
		if (pValueX != 0) {
			if (pValueX>0)
				revoluteJoint2.setMotorSpeed(0.6f);
			else
				revoluteJoint2.setMotorSpeed(-0.6f);
		} else
			revoluteJoint2.setMotorSpeed(0);
	}
	@Override
	public void setTouchDown(boolean touchDown) {
		
		this.touchDown = touchDown;
	}
	@Override
	public void setActive(boolean isActive) {
		this.isActive = isActive;
		
	}
	@Override
	public void setAhead(boolean ahead) {
		this.ahead = ahead;
		
	}
	
	public void go(){
		// Wheel spin is overwritten every frame while held: 4 rad/s when ahead, -4 otherwise. When
		// not held nothing is written, so the wheels keep whatever motion physics gives them.
		if(touchDown&&isActive){
			if(ahead){
			wheel1.getBody().setAngularVelocity(4);
			wheel2.getBody().setAngularVelocity(4);
			}else{
				wheel1.getBody().setAngularVelocity(-4);
				wheel2.getBody().setAngularVelocity(-4);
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
		// Deactivated and unregistered first, so go() stops writing to the wheel bodies destroyed
		// below.
		this.setActive(false);
		this.scene.unregisterUpdateHandler(this);
		this.scene.detachChild(bodySprite);
		this.scene.detachChild(hookSprite);
		this.scene.detachChild(armSprite);
		bodySprite.dispose();
		hookSprite.dispose();
		armSprite.dispose();
		// Joints go before the wheels and bodies they connect.
		this.mPhysicsWorld.destroyJoint(this.revoluteJoint1);
		this.mPhysicsWorld.destroyJoint(this.revoluteJoint2);
		wheel1.destroy(scene);
		wheel2.destroy(scene);
		this.mPhysicsWorld.unregisterPhysicsConnector(this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		this.mPhysicsWorld.unregisterPhysicsConnector(this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(armSprite));
		this.mPhysicsWorld.unregisterPhysicsConnector(this.mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
		this.mPhysicsWorld.destroyBody(this.body);
		this.mPhysicsWorld.destroyBody(this.armBody);
		this.mPhysicsWorld.destroyBody(this.hookBody);
		// Nulling the bodies leaves a later call to dispose failing at the destroy calls rather
		// than destroying them twice.
		body = null;
		armBody = null;
		hookBody = null;
		
	}
	@Override
	public Sprite getCameraTargetSprite() {
		
		return bodySprite;
	}
	@Override
	public void attachSprites() {
		scene.attachChild(armSprite);
		scene.attachChild(bodySprite);
		scene.attachChild(hookSprite);
		wheel1.attachSprite(scene);
		wheel2.attachSprite(scene);
	}
	@Override
	public void setTargetSprite(Sprite sprite) {
		
	}
	@Override
	public boolean isGetTarget() {
		return true;
	}
	@Override
	public int getCameraOffsetX() {
		// The camera is held 200 pixels left of the body sprite, with no vertical offset.
		return -200;
	}
	@Override
	public int getCameraOffsetY() {
		return 0;
	}
	@Override
	public float getWheelSpeed() {
		// Returns the signed speed of whichever wheel spins faster, and wheel2 on a tie. For
		// example, wheel1 at -3 and wheel2 at 2 gives -3.
		if(Math.abs(wheel1.getBody().getAngularVelocity())>Math.abs(wheel2.getBody().getAngularVelocity())){
			return wheel1.getBody().getAngularVelocity();
		}else
			return wheel2.getBody().getAngularVelocity();
	}

}
