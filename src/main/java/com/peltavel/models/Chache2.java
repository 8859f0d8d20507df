/*
 * Builds a horizontally flipped body-and-hook vehicle. Both sprites are drawn flipped and loaded
 * with their own chache*2.xml shapes, and the hook, joint anchor and wheels are placed by
 * reflecting their offsets across the body sprite's width. The object registers itself for scene
 * updates, so go() runs every frame and spins both wheels only while the touch and active flags
 * are set. onControl drives the hook motor along a prismatic joint. attachSprites must be called
 * to show the sprites, and dispose removes sprites, joint, wheels, connectors and bodies.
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

public class Chache2 implements IUpdateHandler, IModel
{
	boolean ahead,touchDown,isActive;
	boolean[] controlType;
	private Scene scene;
	private PhysicsWorld mPhysicsWorld;
	PhysicsEditorLoader loader;
	public Sprite bodySprite;
	Body body;
	public Sprite hookSprite;
	Body hookBody;
	private PrismaticJoint joint;
	Wheel wheel1,wheel2;

	public Chache2(BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y,  VertexBufferObjectManager pVertexBufferObjectManager	, Scene scene) 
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
		// load the mirrored physics bodies
		loader = new PhysicsEditorLoader();
		loader.setAssetBasePath("gfx/chache/");				 
		loader.reset();
		bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(CHACHEBODY_ID), pVertexBufferObjectManager);
		// Flipping only changes how the texture is drawn; the collision shape comes from
		// chachebody2.xml, loaded against this sprite.
		bodySprite.setFlippedHorizontal(true);
		try 
		{
			loader.load(activity, mPhysicsWorld, "chachebody2.xml", bodySprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		body = loader.getBody("chachebody");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
		
		loader.reset();
		hookSprite = new Sprite(176+x , y-40, Game.myTexturePack.getTextureRegion(CHACHEHOOK_ID), pVertexBufferObjectManager);
		// This replaces the x passed above with its reflection across the body's centre: a left
		// edge at x+176 becomes x+W-176-h, where W and h are the body and hook sprite widths. For
		// example, W=300 and h=80 give x+44. The y stays at y-40.
		hookSprite.setX(x-176+bodySprite.getWidth()-hookSprite.getWidth());
		hookSprite.setFlippedHorizontal(true);
		try 
		{
			loader.load(activity, mPhysicsWorld, "chachehook2.xml", hookSprite, false, false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		hookBody = loader.getBody("chachehook");
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));
		
		PrismaticJointDef prismaticJointDef = new PrismaticJointDef();		
		// The anchor sits 3 units left of the body's centre rather than right of it. The axis
		// stays (0, 1), so the hook still slides along the body's local y.
		prismaticJointDef.initialize(body, hookBody, new Vector2(body.getWorldCenter().x-3, 1), new Vector2(0, 1));
		
		

		prismaticJointDef.enableMotor = true;
		prismaticJointDef.maxMotorForce = 500f;
		
		prismaticJointDef.enableLimit = true;
		prismaticJointDef.lowerTranslation = -1.4f;
		prismaticJointDef.upperTranslation = 4.33f;

		joint = (PrismaticJoint) mPhysicsWorld.createJoint(prismaticJointDef);
		
		// add the two wheels
		wheel1 = new Wheel(body, x+bodySprite.getWidth()-50, y+140, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), pVertexBufferObjectManager,0);
		wheel2 = new Wheel(body, x-96+bodySprite.getWidth()-60, y+130, 60, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), pVertexBufferObjectManager,0);
	}
	
	@Override
	public void onControl(float pValueX, float pValueY)
	{
		// The sign of pValueY picks the motor speed of +1.5 or -1.5, and zero holds the hook still
		// with up to 500 force. pValueX has no effect.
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
		// The spin sign is not reversed for the flipped layout: ahead still gives +10 rad/s on
		// both wheels and otherwise -10.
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
		// The array itself is returned, not a copy, so writes by a caller change this model's
		// control flags.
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
		// Destroyed before either body, since destroying a body also destroys the joints attached
		// to it.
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
		// Attach order sets draw order: body first, hook over it, then the wheels.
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
		// Picks the signed velocity of the wheel with the larger magnitude, and wheel2 when they
		// are equal. For example, 4 and -6 give -6.
		float speed = (Math.abs(wheel1.getBody().getAngularVelocity()) > Math.abs(wheel2.getBody().getAngularVelocity()))?wheel1.getBody().getAngularVelocity():wheel2.getBody().getAngularVelocity();
		return speed;
	}
}
