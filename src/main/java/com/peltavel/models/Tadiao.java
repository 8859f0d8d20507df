/*
 * Builds a crane-like vehicle in a Box2D world and drives it each frame. It has a main body, a
 * slider box that moves along the body on a horizontal prismatic joint, two line segments that
 * telescope on a vertical prismatic joint, and a hook on a revolute joint at the lower end. The
 * scene calls onUpdate every frame: it first sets the line motor from the flags that onDownUp
 * stored, then, if checkHook is raised while active, it either pins the hook to the first
 * overlapping box or lets the held box go. A small MyPoint body pinned to the hook gives the end
 * of a drawn Line that starts at the slider. dispose removes joints before the bodies they
 * connect.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.peltavel.construction.GameScene;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Tadiao implements IUpdateHandler,IModel{
    /**
     * Shared by the slider and both line segments, so changing it changes the mass and contact
     * response of all three.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(10, 0.5f, 0.5f); // 密度，弹性，摩擦力
            
    PhysicsWorld mPhysicsWorld;
    private Scene scene;
    
    /**
     * getControlType returns this same array rather than a copy, so a caller writing into it
     * changes these flags.
     */
    boolean[] controlType = {
    		true,//Tadiao前进和后退,正数为前进方向，负数为后退方向。
    		false,
    		true,
    		true,
    };
    
	/**
	 * A one-shot request that onUpdate handles and then clears. If GameScene.boxes.boxs is empty,
	 * the search loop never runs and the flag stays raised until a box exists.
	 */
	public boolean checkHook = false;
	/**
	 * True means the hook is free, so the next request tries to grab. False means it is holding a
	 * box, so the next request releases it.
	 */
	public boolean openHook = true;
	/**
	 * Set only when a grab succeeds, and set back to null on release, so null means nothing is
	 * held.
	 */
	RevoluteJoint hookRevoluteJoint = null;
	// A box that explodes while hooked destroys hookRevoluteJoint along with its body.
	Boxes.Box hookedBox;
	
	/**
	 * Written by onDownUp and read every frame by lineDown() to choose the jointV motor speed.
	 */
	boolean touchDown = false;
	boolean lineDown = false;
	
	/**
	 * Gates the line motor, the Line update and hook handling; onControl does not check it.
	 */
	boolean isActive = false;
	
	Line line;

    /**
     * PhysicsEditorLoader
     */
    PhysicsEditorLoader loader;
    
	public Sprite bodySprite;//主体精灵
	Body body;//主体身体
	
	public Sprite poleSprite;//天线精灵
	public Sprite hookSprite;//钩子精灵
	Body hookBody;//钩子身体
	
	public Sprite moveBoxSprite;
	Body moveBoxBody;//移动盒子
	public Sprite lineSprite1;
	Body lineBody1;
	public Sprite lineSprite2;
	Body lineBody2;
	
	/**
	 * Holds the slider on the body's x axis between -22 and 3 Box2D units of translation.
	 */
	PrismaticJoint jointH;//移动盒子和车身之间的关节
	RevoluteJoint revoluteJointUp;
	/**
	 * Lets lineBody2 slide along lineBody1 between -2 and 25 units; lineDown() drives it through
	 * its motor.
	 */
	PrismaticJoint jointV;//两段线之间的关节
	RevoluteJoint revoluteJointDown;//线和钩子之间的关节
	
	MyPoint myPoint;
	
	
	/**
	 * Order matters. hookBody must exist before MyPoint is built, because MyPoint pins itself to
	 * it. Each loader.load is preceded by loader.reset() so that getBody looks up a body from the
	 * file just loaded.
	 */
	public Tadiao(final BaseActivity activ,PhysicsWorld physicsWorld,float x,float y,VertexBufferObjectManager vbo,Scene scene) {
		mPhysicsWorld = physicsWorld;
		this.scene = scene;
		scene.registerUpdateHandler(this);
		
		line = new Line(0, 0, 0, 0, vbo);
		line.setColor(0, 0, 0);
		line.setLineWidth(1);
		
		loader = new PhysicsEditorLoader();
        loader.setAssetBasePath("gfx/tadiao/");
        
        // ///////////////////////////////////////////////////////
        // SPRITES
        // ///////////////////////////////////////////////////////
        loader.reset();
        
		bodySprite = new Sprite(x -223, y - 96, Game.myTexturePack.getTextureRegion(TADIAOBODY_ID), vbo);
		try {
            loader.load(activ, physicsWorld, "body.xml", bodySprite, false, false);
        } catch (final IOException e) {
            e.printStackTrace();
        }
		body = loader.getBody("body");
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
		
		// The pole has no body or connector, so it stays where it is drawn and never moves with
		// the physics.
		poleSprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(POLE_ID), vbo);
		
		loader.reset();
		hookSprite = new Sprite(x+216, y+128, Game.myTexturePack.getTextureRegion(TADIAOHOOK_ID), vbo);
		try {
            loader.load(activ, physicsWorld, "hook.xml", hookSprite, false, false);
        } catch (final IOException e) {
            e.printStackTrace();
        }
		hookBody = loader.getBody("tadiaohook");
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));
		
		moveBoxSprite = new Sprite(x+200,y-5,Game.myTexturePack.getTextureRegion(MOVEBOX_ID), vbo);
		moveBoxBody = PhysicsFactory.createBoxBody(physicsWorld, moveBoxSprite, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(moveBoxSprite, moveBoxBody, true, true));
		
		lineSprite1 = new Sprite(x+230,y+10,Game.myTexturePack.getTextureRegion(LINEV_ID), vbo);
		lineBody1 = PhysicsFactory.createBoxBody(physicsWorld, lineSprite1, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(lineSprite1, lineBody1, true, true));
		
		lineSprite2 = new Sprite(x+230,y+55,Game.myTexturePack.getTextureRegion(LINEV_ID), vbo);
		lineBody2 = PhysicsFactory.createBoxBody(physicsWorld, lineSprite2, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(lineSprite2, lineBody2, true, true));
		
		// Both line segments go in category bit 1 and collide only with fixtures whose category
		// includes bit 16, so they can pass through anything else.
		Filter filter = new Filter();
		filter.maskBits = 16; 
		filter.categoryBits = 1;
		lineBody1.getFixtureList().get(0).setFilterData(filter);
		lineBody2.getFixtureList().get(0).setFilterData(filter);
		
		RevoluteJointDef revoluteJointUpDef = new RevoluteJointDef();
		PrismaticJointDef jointDef = new PrismaticJointDef();
		// The motor is enabled but its speed stays 0, so it acts as a brake of up to 1500 force.
		// Once onControl stops setting a velocity, the slider is slowed to a stop.
		jointDef.initialize(moveBoxBody, body, body.getWorldCenter(), new Vector2(1, 0));
		jointDef.enableMotor = true;
		jointDef.maxMotorForce=1500;
		jointDef.enableLimit=true;
		jointDef.lowerTranslation = -22;
		jointDef.upperTranslation = 3;
		jointH = (PrismaticJoint) physicsWorld.createJoint(jointDef);
		
		// A zero-speed motor with max torque 1 gives the hanging line a small friction on its
		// swing at the slider.
		revoluteJointUpDef.initialize(moveBoxBody, lineBody1, moveBoxBody.getWorldCenter());	 	
		revoluteJointUpDef.enableMotor = true;
		revoluteJointUpDef.maxMotorTorque = 1;
		revoluteJointUp = (RevoluteJoint) physicsWorld.createJoint(revoluteJointUpDef);
		
		PrismaticJointDef jVDef = new PrismaticJointDef();
		jVDef.initialize(lineBody1, lineBody2, lineBody1.getWorldCenter(), new Vector2(0, 1));
		jVDef.enableMotor = true;
		jVDef.maxMotorForce = 1000;
		jVDef.enableLimit = true;
		jVDef.lowerTranslation = -2;
		jVDef.upperTranslation = 25;
		jointV = (PrismaticJoint) physicsWorld.createJoint(jVDef);
		
		RevoluteJointDef revoluteJointDownDef = new RevoluteJointDef();
		// The pivot sits 0.5 units off the hook's center on the y axis, so the hook swings about a
		// point away from its middle.
		revoluteJointDownDef.initialize(hookBody, lineBody2, new Vector2(hookBody.getWorldCenter().x, hookBody.getWorldCenter().y - 0.5f));	 	
		revoluteJointDownDef.enableMotor = true;
		revoluteJointDownDef.maxMotorTorque = 1;
		revoluteJointDown = (RevoluteJoint) physicsWorld.createJoint(revoluteJointDownDef);
		
		///////////////////////////////////////////////////////////
		//连接myPoint和hook
		myPoint = new MyPoint(hookBody, hookSprite.getX()+hookSprite.getWidth()/2, hookSprite.getY(), scene, activ, physicsWorld, vbo);
		
	}	
	
	@Override
	public void onControl(float pValueX, float pValueY){
		if(pValueX!=0){
			// For example, pValueX = 0.5 gives 3.5 units/s along x. When the input is zero the
			// velocity is left alone, and jointH's braking motor slows the slider.
			moveBoxBody.setLinearVelocity(7 * pValueX, 0);
		}
		
		
	}

	/**
	 * Both flags only take effect on the next onUpdate, through lineDown().
	 */
	public void onDownUp(boolean down,boolean isTouchDown){
		touchDown = isTouchDown;
		// isTouchDown gates motion and down picks the direction.
		lineDown = down;
		
	}
	
	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public void setActive(boolean active) {
		isActive = active;		
	}
	
	@Override
	public boolean[] getControlType(){
		return controlType;	
	}
	
	@Override
	public void setAhead(boolean ahead) {
		
	}
	
	/**
	 * Runs every frame from onUpdate. A speed of +2 or -2 moves the segments apart or together.
	 * Speed 0 makes the motor hold the current length with up to 1000 force instead of letting the
	 * line slide freely.
	 */
	public void lineDown(){
		if(!isActive) return;
		line.setPosition(moveBoxSprite.getX()+30, moveBoxSprite.getY()+15, myPoint.getX(), myPoint.getY());
		
	
		if(touchDown){
			if(lineDown){
				jointV.setMotorSpeed(2);//不要除32
				
			}
			else{
				jointV.setMotorSpeed(-2);
				
			}
		}
		else{
			jointV.setMotorSpeed(0);
		}		
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		lineDown();
		
		if(checkHook&&isActive){			
			if(openHook){//如果open为true
				
				//循环查找GameScene中boxes对象内的所有物品
				for (int i = 0; i < GameScene.boxes.boxs.size(); i++) {
					
					Boxes.Box box = GameScene.boxes.boxs.get(i);
					// Uses sprite overlap, not a physics contact, and grabs only the first
					// overlapping box in list order.
					if(hookSprite.collidesWith(box.getSprite())){
						
						Game.mySound.playHook();
						RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
						// The anchor is the hook's own center, so the box stays at whatever offset
						// it had when it was caught.
						revoluteJointDef.initialize(hookBody, box.getBody(), hookBody.getWorldCenter());
						
						revoluteJointDef.enableMotor = true;
						// A zero-speed motor with this large torque keeps the box from spinning
						// freely about the hook.
						revoluteJointDef.maxMotorTorque = 50000;
						
						hookRevoluteJoint = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef);
						hookedBox = box;
						GameScene.myPanel.setHook(true);
						checkHook = false;
						openHook = false;
						
						break;						
					}else{
						
						// The request is dropped only after the last box has been checked with no
						// hit.
						if(i==GameScene.boxes.boxs.size()-1) checkHook = false;
					}
				}
				
				
			}else{//如果不是open,也就是hook
				
				if(hookRevoluteJoint!=null){//如果hookRevoluteJoint不为null
					Game.mySound.playHook();
					// hookedBox keeps its old value after release, but the null check above keeps
					// it from being used again until the next grab.
					if(hookedBox.getBody()!=null)mPhysicsWorld.destroyJoint(hookRevoluteJoint);
					GameScene.myPanel.setHook(false);
					hookRevoluteJoint = null;
				}
				
				// Both paths end here in the free state, so even a release with no joint leaves
				// the hook ready to grab.
				openHook = true;
				checkHook = false;
			}
		}		
	}
	
	@Override
	public void reset() {
		
	
		
	}

	/**
	 * Joints are destroyed before any body, because destroying a body in Box2D also frees its
	 * joints, and destroying those joints afterwards would act on freed objects. MyPoint goes
	 * first since its joint is attached to hookBody.
	 */
	@Override
	public void dispose() {
		setActive(false);
		scene.unregisterUpdateHandler(this);
		
		myPoint.dispose();
		
		scene.detachChild(bodySprite);
		scene.detachChild(moveBoxSprite);
		scene.detachChild(lineSprite1);
		scene.detachChild(lineSprite2);
		scene.detachChild(line);
		scene.detachChild(hookSprite);
		scene.detachChild(poleSprite);	
		
		bodySprite.dispose();
		moveBoxSprite.dispose();
		lineSprite1.dispose();
		lineSprite2.dispose();
		hookSprite.dispose();
		poleSprite.dispose();
		
		mPhysicsWorld.destroyJoint(jointH);
		mPhysicsWorld.destroyJoint(jointV);
		mPhysicsWorld.destroyJoint(revoluteJointDown);
		mPhysicsWorld.destroyJoint(revoluteJointUp);
		if(hookRevoluteJoint!=null&&hookedBox.getBody()!=null)mPhysicsWorld.destroyJoint(hookRevoluteJoint);
		
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(moveBoxSprite));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(lineSprite1));
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(lineSprite2));
		mPhysicsWorld.destroyBody(body);
		mPhysicsWorld.destroyBody(hookBody);
		mPhysicsWorld.destroyBody(lineBody1);
		mPhysicsWorld.destroyBody(lineBody2);
		mPhysicsWorld.destroyBody(moveBoxBody);		
	}

	@Override
	public Sprite getCameraTargetSprite() {
		// The camera follows the lower line segment, so it tracks the hook as the line telescopes.
		return lineSprite2;
	}

	@Override
	public void attachSprites(){
		scene.attachChild(bodySprite);
		scene.attachChild(poleSprite);	
		scene.attachChild(line);
		scene.attachChild(moveBoxSprite);
		scene.attachChild(hookSprite);
	}

	@Override
	public void setTouchDown(boolean value) {
		
	}

	@Override
	public void setTargetSprite(Sprite sprite) {
		
	}
	
	//MyPoint
	class MyPoint{
		
		Body body;
		RevoluteJoint revoluteJoint;
		PhysicsConnector connector;
		
		/**
		 * Uses the outer class's loader, so it must run after the outer bodies have been read from
		 * it; reset() clears them before mypoint.xml loads.
		 */
		public MyPoint(Body hookBody,float x,float y,Scene scene,BaseActivity activ,PhysicsWorld physicsWorld,VertexBufferObjectManager vbo) {
			
			loader.reset();
			Sprite mypointSprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(BLACKPOINT_ID), vbo);
			// Only the drawn size shrinks; the body comes from mypoint.xml.
			mypointSprite.setScale(0.1f);
			try {
	            loader.load(activ, physicsWorld, "mypoint.xml", mypointSprite, false, false);
	        } catch (final IOException e) {
	            e.printStackTrace();
	        }
			body = loader.getBody("mypoint");
			physicsWorld.registerPhysicsConnector(connector = new PhysicsConnector(mypointSprite, body, true, true));
			
			// Moves the body to the given pixel position, converted to meters by dividing by the
			// default pixel-to-meter ratio.
			body.setTransform(new Vector2(x/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, y/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT), 0);
			
			RevoluteJointDef def = new RevoluteJointDef();
			// No motor or limit is set, so the point pivots freely on the hook.
			def.initialize(hookBody, body, body.getWorldCenter());
			revoluteJoint = (RevoluteJoint) physicsWorld.createJoint(def);
		}
		
		/**
		 * Multiplies the body's meter position by the same ratio to get pixels for the Line
		 * endpoint.
		 */
		private float getX(){
			return body.getPosition().x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		}
		private float getY(){
			return body.getPosition().y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		}
		/**
		 * The joint is destroyed before the body for the same reason as in the outer dispose.
		 */
		private void dispose(){
			mPhysicsWorld.destroyJoint(revoluteJoint);
			mPhysicsWorld.unregisterPhysicsConnector(connector);
			mPhysicsWorld.destroyBody(body);
		};
	}

	/**
	 * Always reports that a target exists; getCameraTargetSprite supplies it.
	 */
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
		return 0;
	}
}
