/*
 * Builds a vehicle from a body and a hook, each a Box2D body loaded from a PhysicsEditor XML file
 * and tied to its sprite, joined by a motorised prismatic joint, with two wheels on the body. The
 * constructor registers the object as a scene update handler, so onUpdate calls go() every frame.
 * go() spins both wheels only while the touch and active flags are set, in the direction given by
 * the ahead flag. onControl moves the hook along the joint, attachSprites shows the sprites, and
 * dispose tears everything down.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Chache implements IUpdateHandler, IModel
{
	/**
	 * Input state written by the setters and read by go() each frame. All three start false, so
	 * nothing moves until both setTouchDown(true) and setActive(true) have been called.
	 */
	boolean ahead,touchDown,isActive;
	boolean[] controlType;
	private Scene scene;
	private PhysicsWorld mPhysicsWorld;
	PhysicsEditorLoader loader;
	public Sprite bodySprite;
	Body body;
	public Sprite hookSprite;
	Body hookBody;
	public PrismaticJointDef prismaticJointDef;
	public PrismaticJoint joint;
	Wheel wheel1,wheel2;

	public Chache(BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y,  VertexBufferObjectManager pVertexBufferObjectManager	, Scene scene) 
	{	
		scene.registerUpdateHandler(this);
		touchDown=false;
		isActive = false;
		
		// which control types this model uses
		controlType=new boolean[4];
		controlType[0]=false;		
		controlType[1]=true;	
		controlType[2]=true;
		controlType[3]=false;
		this.scene = scene;
		this.mPhysicsWorld = mPhysicsWorld;
		// load the physics bodies
		loader = new PhysicsEditorLoader();
		loader.setAssetBasePath("gfx/chache/");				 
		loader.reset();
		bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(CHACHEBODY_ID), pVertexBufferObjectManager);
		// An IOException is only printed, and construction carries on to getBody.
		try 
		{
			loader.load(activity, mPhysicsWorld, "chachebody.xml", bodySprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		body = loader.getBody("chachebody");
		// The two true flags make the connector copy both position and rotation from the body onto
		// the sprite on each physics step.
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
		
		loader.reset();
		hookSprite = new Sprite(176+x , y-40, Game.myTexturePack.getTextureRegion(CHACHEHOOK_ID), pVertexBufferObjectManager);
		try 
		{
			loader.load(activity, mPhysicsWorld, "chachehook.xml", hookSprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		hookBody = loader.getBody("chachehook");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));
		
		prismaticJointDef = new PrismaticJointDef();		
		// The anchor is the body's world centre shifted 3 units in x, at world y = 1. The axis (0,
		// 1) is stored relative to the body, so the hook slides along a line that turns with the
		// body.
		prismaticJointDef.initialize(body, hookBody, new Vector2(body.getWorldCenter().x+3, 1), new Vector2(0, 1));
		
		

		// Motor speed starts at 0, so until onControl sets a speed the motor holds the hook in
		// place with up to 500 units of force.
		prismaticJointDef.enableMotor = true;
		prismaticJointDef.maxMotorForce = 500f;
		
		prismaticJointDef.enableLimit = true;
		// Translation is measured from the pose at creation, so the hook can travel 5.73 units in
		// all: 1.4 one way and 4.33 the other.
		prismaticJointDef.lowerTranslation = -1.4f;
		prismaticJointDef.upperTranslation = 4.33f;

		joint = (PrismaticJoint) mPhysicsWorld.createJoint(prismaticJointDef);
		
		// add the two wheels
		wheel1 = new Wheel(body, x, y+140, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), pVertexBufferObjectManager,0);
		wheel2 = new Wheel(body, x+96, y+130, 60, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), pVertexBufferObjectManager,0);
	}
	
	@Override
	public void onControl(float pValueX, float pValueY)
	{
		// Only the sign of pValueY matters: positive gives +1.5, negative gives -1.5, and zero
		// holds the hook. pValueX is ignored. NaN matches neither inner branch and leaves the
		// speed unchanged.
		if(pValueY != 0)
		{
			if(pValueY > 0)
			{
				joint.setMotorSpeed(1.5f);
			}
			else if(pValueY < 0)
			{
				joint.setMotorSpeed(-1.5f);
			}
		}
		else 
		{
			joint.setMotorSpeed(0);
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
		// While both flags hold, each frame sets both wheels to +10 or -10 rad/s. When either flag
		// drops, nothing is written, so the wheels keep whatever spin the physics leaves them.
		if(touchDown && isActive)
		{
			if(ahead)
			{
				wheel1.getBody().setAngularVelocity(10f);
				wheel2.getBody().setAngularVelocity(10f);
			}
			else 
			{
				wheel1.getBody().setAngularVelocity(-10f);
				wheel2.getBody().setAngularVelocity(-10f);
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
		bodySprite.dispose();
		hookSprite.dispose();
		// The joint goes before the bodies it links, because destroying a Box2D body also destroys
		// any joint still attached to it.
		mPhysicsWorld.destroyJoint(joint);
		wheel1.destroy(scene);
		wheel2.destroy(scene);
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
		mPhysicsWorld.destroyBody(body);
		mPhysicsWorld.destroyBody(hookBody);
	}
	
	@Override
	public Sprite getCameraTargetSprite() 
	{
		return bodySprite;
	}
	
	@Override
	public void attachSprites(){
		// The constructor never attaches the body and hook sprites, so they only appear once this
		// is called.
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
		return 0;
	}
	@Override
	public int getCameraOffsetY() {
		return 0;
	}
	
	@Override
	public float getWheelSpeed() {
		// Returns the signed angular velocity of whichever wheel spins faster in magnitude, and
		// wheel2 on a tie. For example, -3 and 2 give -3, while 5 and -5 give -5.
		float speed = (Math.abs(wheel1.getBody().getAngularVelocity()) > Math.abs(wheel2.getBody().getAngularVelocity()))?wheel1.getBody().getAngularVelocity():wheel2.getBody().getAngularVelocity();
		return speed;
	}
}
