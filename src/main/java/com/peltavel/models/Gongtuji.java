/*
 * Builds a wheeled body carrying a two-part arm. Arm, body and hook are each Box2D bodies loaded
 * from PhysicsEditor XML and tied to their sprites, linked body-to-arm and arm-to-hook by
 * motorised, angle-limited revolute joints. onControl turns the y input into the body-arm joint's
 * speed and the x input into the arm-hook joint's speed. go(), run every frame through the update
 * handler registered in the constructor, spins both wheels while the touch and active flags are
 * set. dispose removes sprites, joints, wheels, connectors and bodies, then clears the body
 * references.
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

public class Gongtuji implements IUpdateHandler, IModel
{
	/**
	 * All three flags start false, so the wheels are not driven until setTouchDown(true) and
	 * setActive(true) have both been called.
	 */
	boolean ahead,touchDown,isActive;
	private Scene scene;
	boolean[] controlType;
	private PhysicsWorld mPhysicsWorld;
	PhysicsEditorLoader loader;
	public Sprite armSprite;
	Body armBody;
	public Sprite bodySprite;
	Body body;
	public Sprite hookSprite;
	Body hookBody;
	private RevoluteJoint revoluteJoint1, revoluteJoint2;
	Wheel wheel1,wheel2;

	public Gongtuji(BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y,  VertexBufferObjectManager pVertexBufferObjectManager	, Scene scene) 
	{
		
		scene.registerUpdateHandler(this);
		touchDown=false;
		isActive = false;
		this.scene = scene;
		
		// which control types this model uses
		controlType=new boolean[4];
		controlType[0]=false;		
		controlType[1]=true;	
		controlType[2]=true;
		controlType[3]=false;
		
		this.mPhysicsWorld = mPhysicsWorld;
		loader = new PhysicsEditorLoader();
		loader.setAssetBasePath("gfx/gongtuji/");	
		
		// arm
		loader.reset();
		// Parts are placed by pixel offsets from (x, y): the arm at (170, 35) and the hook at
		// (360, 17), while the body sits at (x, y) itself.
		armSprite = new Sprite(x+170, y +35, Game.myTexturePack.getTextureRegion(GONGTUJIARM_ID), pVertexBufferObjectManager);
		try 
		{
			loader.load(activity, mPhysicsWorld, "arm.xml", armSprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// getBody looks up, by the name defined in arm.xml, the body that load just created.
		armBody = loader.getBody("gongtujiarm");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(armSprite, armBody, true, true));
		
		// body
		loader.reset();
		bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(GONGTUJIBODY_ID), pVertexBufferObjectManager);
		try 
		{
			loader.load(activity, mPhysicsWorld, "body.xml", bodySprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		body = loader.getBody("gongtujibody");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
		
		// hook
		loader.reset();
		hookSprite = new Sprite(x +360, y+17, Game.myTexturePack.getTextureRegion(GONGTUJIHOOK_ID), pVertexBufferObjectManager);
		try 
		{
			loader.load(activity, mPhysicsWorld, "hook.xml", hookSprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		hookBody = loader.getBody("gongtujihook");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));
		
		// body-to-arm joint
		RevoluteJointDef jointDef = new RevoluteJointDef();
		// The pivot is 1.6 units right of the body's world centre. Limits are relative to the
		// starting pose: -90 to 60 degrees, about -1.571 to 1.047 radians. With speed 0 and the
		// motor on, the arm is held using up to 5000 torque.
		jointDef.initialize(body, armBody, new Vector2(body.getWorldCenter().x+1.6f, body.getWorldCenter().y));
		jointDef.maxMotorTorque = 5000;
		jointDef.motorSpeed = 0;
		jointDef.enableMotor = true;
		jointDef.enableLimit  = true;
		jointDef.lowerAngle =  (float) Math.toRadians(-90);
		jointDef.upperAngle =  (float) Math.toRadians(60);
		revoluteJoint1 = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef);
		
		// arm-to-hook joint
		RevoluteJointDef jointDef2 = new RevoluteJointDef();
		// The hook pivots at the arm's world centre plus (2.9, 0.35) and may swing from -60 to 90
		// degrees. Its motor gets 1000 torque, a fifth of the body-arm joint's.
		jointDef2.initialize(armBody, hookBody, new Vector2(armBody.getWorldCenter().x+2.9f, armBody.getWorldCenter().y+0.35f));
		jointDef2.maxMotorTorque = 1000;
		jointDef2.motorSpeed = 0;
		jointDef2.enableMotor = true;
		jointDef2.enableLimit  = true;
		jointDef2.lowerAngle =  (float) Math.toRadians(-60);
		jointDef2.upperAngle =  (float) Math.toRadians(90);
		revoluteJoint2 = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef2);
		// add the two wheels
		wheel1 = new Wheel(body, x+50, y+120, 80, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL2_ID), pVertexBufferObjectManager,0);
		// Both wheels use WHEEL2_ID art and the same third argument of 80, and sit 105 pixels
		// apart in x.
		wheel2 = new Wheel(body, x+155, y+120, 80, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL2_ID), pVertexBufferObjectManager,0);
	}
	
	@Override
	public void onControl(float pValueX, float pValueY)
	{
		// Only input signs are used: y drives the body-arm joint at +0.25 or -0.25 rad/s, and zero
		// stops and holds it. Because the negative case is a plain else, NaN gives the negative
		// speed.
		if(pValueY != 0)
		{
			if(pValueY > 0)
			{
				revoluteJoint1.setMotorSpeed(0.25f);
			}
			else 
			{
				revoluteJoint1.setMotorSpeed(-0.25f);
			}
		}
		else 
		{
			revoluteJoint1.setMotorSpeed(0);
		}
		
		// The x input drives the arm-hook joint the same way at +0.6 or -0.6 rad/s, more than
		// twice the body-arm speed.
		if(pValueX != 0)
		{
			if(pValueX > 0)
			{
				revoluteJoint2.setMotorSpeed(0.6f);
			}
			else 
			{
				revoluteJoint2.setMotorSpeed(-0.6f);
			}
		}
		else 
		{
			revoluteJoint2.setMotorSpeed(0);
		}
	}
	
	@Override
	public void setTouchDown(boolean down)
	{
		touchDown = down;
	}
	
	@Override
	public void setActive(boolean active) 
	{
		isActive = active;
	}
	
	@Override
	public void setAhead(boolean ahead)
	{
		this.ahead = ahead;
	}
	
	public void go()
	{
		// While both flags hold, each frame sets the wheels to +4 or -4 rad/s. Afterwards nothing
		// is written, so they keep whatever spin the physics leaves them.
		if(touchDown && isActive)
		{
			if(ahead)
			{
				wheel1.getBody().setAngularVelocity(4f);
				wheel2.getBody().setAngularVelocity(4f);
			}
			else 
			{
				wheel1.getBody().setAngularVelocity(-4f);
				wheel2.getBody().setAngularVelocity(-4f);
			}
		}
	}

	@Override
	public boolean isActive() 
	{
		return isActive;
	}
	
	@Override
	public boolean[] getControlType() 
	{
		return controlType;
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) 
	{
		// This is the only per-frame work; joint motors change only when onControl is called.
		go();
		
	}
	
	@Override
	public void reset() 
	{
	}
	
	@Override
	public void dispose() 
	{
		// Deactivated and unregistered first, so go() no longer touches the parts destroyed below.
		setActive(false);
		scene.unregisterUpdateHandler(this);
		scene.detachChild(bodySprite);
		scene.detachChild(hookSprite);
		scene.detachChild(armSprite);
		bodySprite.dispose();
		hookSprite.dispose();
		armSprite.dispose();
		// Both joints go before any body, since destroying a body also destroys the joints
		// attached to it.
		mPhysicsWorld.destroyJoint(revoluteJoint1);
		mPhysicsWorld.destroyJoint(revoluteJoint2);
		wheel1.destroy(scene);
		wheel2.destroy(scene);
		// Each connector is found by the sprite it was registered with in the constructor.
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(armSprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
		mPhysicsWorld.destroyBody(body);
		mPhysicsWorld.destroyBody(armBody);
		mPhysicsWorld.destroyBody(hookBody);
		// Clearing the references keeps the destroyed bodies from being held after dispose.
		body = null;
		armBody = null;
		hookBody = null;
	}
	
	@Override
	public Sprite getCameraTargetSprite() 
	{
		return bodySprite;
	}
	
	@Override
	public void attachSprites(){
		
		// The arm is attached first, so the body, hook and wheels are drawn over it.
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
		// This model asks for a camera offset of 200 in x and none in y.
		return 200;
	}
	@Override
	public int getCameraOffsetY() {
		return 0;
	}
	
	@Override
	public float getWheelSpeed() {
		// Returns the signed angular velocity of whichever wheel spins faster in magnitude, and
		// wheel2 on a tie. For example, 3 and -2 give 3.
		float speed = (Math.abs(wheel1.getBody().getAngularVelocity()) > Math.abs(wheel2.getBody().getAngularVelocity()))?wheel1.getBody().getAngularVelocity():wheel2.getBody().getAngularVelocity();
		return speed;
	}

}
