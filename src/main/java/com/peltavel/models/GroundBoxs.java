/*
 * Manages platform bodies loaded from shapes under gfx/box/: fixed ones, and moving ones that
 * shuttle vertically between their start y and a target y. A moving box pairs its body with a
 * second body placed 3600 pixels away in y, joined by a prismatic joint along the y axis. A
 * looping pair of move modifiers on a second sprite flips the box's up flag at each half-period.
 * Each frame onUpdate reads that flag, pushes the body toward the start or the target, and makes
 * it static once within one pixel.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class GroundBoxs implements IUpdateHandler{
	ArrayList<GroundBox> groundBoxs = new ArrayList<GroundBoxs.GroundBox>();
	Scene scene;
	PhysicsWorld mPhysicsWorld;
	BaseGameActivity activity;
	PhysicsEditorLoader loader;
	ArrayList<Joint> joints;
	/**
	 * Inner class: its constructors use the outer activity, loader, scene and physics world, so
	 * the outer constructor must have run first.
	 */
	class GroundBox{
		boolean move = false;
		/**
		 * Set once setMoveTarget has given this box a target, so no later call reassigns it.
		 */
		boolean isSet;
		Sprite sprite;
		Body body;
		float spriteY;
		Sprite sprite2;
		Body body2;
		float targetY;
		/**
		 * Written by the modifier start listeners and read in onUpdate to pick the direction of
		 * travel.
		 */
		boolean up = false;
		public GroundBox(float x, float y) {
			sprite = new Sprite(x, y, Game.getTextureRegion(GANGCAIFIXED_ID), activity.getVertexBufferObjectManager());
			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "gangcaifixed.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("gangcaifixed");
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite,body,true,true));
		}
		public GroundBox(float x, float y,boolean move) {
			this.move = move;
			this.spriteY = y;
			sprite = new Sprite(x, y, Game.getTextureRegion(GANGCAI_ID), activity.getVertexBufferObjectManager());
			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "gangcai.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("gangcai");
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite,body,true,true));
			sprite2 = new Sprite(x, y, Game.getTextureRegion(GANGCAI_ID), activity.getVertexBufferObjectManager());
			// sprite2 is attached here, while the main sprite waits for attachSprites.
			scene.attachChild(sprite2);
			try {
				loader.load(activity, mPhysicsWorld, "gangcaifixed.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body2 = loader.getBody("gangcaifixed");
			// Box2D positions are body centres in metres, so the half-size is added and the pixel
			// value divided by the pixel-to-metre ratio.
			body2.setTransform(new Vector2(((sprite.getWidth()/2+x)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT),(-3600+y+sprite.getHeight()/2)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT), 0);
		}
		private void setMoveAction(float targetY){
			this.targetY = targetY;
			PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
			prismaticJointDef.initialize(body,body2, body.getWorldCenter(), new Vector2(0,1));
			prismaticJointDef.enableMotor = true;
			prismaticJointDef.maxMotorForce = 100000;
			prismaticJointDef.enableLimit = true;
			// The joint may slide from 0 down to minus the travel distance. For example, a target
			// 320 pixels past the start, at the default ratio of 32, gives -10 metres.
			prismaticJointDef.lowerTranslation = -(targetY-spriteY)/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			prismaticJointDef.upperTranslation = 0;
			joints.add(mPhysicsWorld.createJoint(prismaticJointDef));
			// Each leg lasts distance / 47 seconds, so 470 pixels gives 10 seconds up and 10 down.
			// Only the start listeners matter for movement: the first leg clears up, the second
			// sets it.
			float duration = (targetY-spriteY)/47;
			sprite2.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveModifier(duration, 0,0, 3600, 3600, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					up = false;
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
			}),new MoveModifier(duration, 0, 0, 3600, 3600, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					up = true;
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
			}))));
		}
		public void dispose() {
			sprite.dispose();
			if(sprite2!=null){
				sprite2.dispose();
				scene.detachChild(sprite2);
			}
			scene.detachChild(sprite);
			mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite));
			mPhysicsWorld.destroyBody(body);
			if(body2!=null)
				mPhysicsWorld.destroyBody(body2);
		}
	}
	public GroundBoxs(BaseGameActivity activity,Scene scene,PhysicsWorld mPhysicsWorld) {
		this.scene = scene;
		this.mPhysicsWorld = mPhysicsWorld;
		this.activity = activity;
		loader = new PhysicsEditorLoader();
		loader.setAssetBasePath("gfx/box/");
		this.scene.registerUpdateHandler(this);
		joints = new ArrayList<Joint>();
	}
	public void addGroundBox(float x,float y){
		this.groundBoxs.add(new GroundBox(x,y));
	}
	public void addGroundBox(float x,float y,boolean move){
		this.groundBoxs.add(new GroundBox(x,y,move));
	}
	public void setMoveTarget(float targetY){
		// Each call gives the target to the first moving box not yet set, and to only that one.
		// Call it once per moving box, in the order they were added. With none left, it does
		// nothing.
		for(int i= 0;i<groundBoxs.size();i++){
			if(groundBoxs.get(i).move && !groundBoxs.get(i).isSet){
				this.groundBoxs.get(i).setMoveAction(targetY);
				groundBoxs.get(i).isSet = true;
				break;
			}
		}
	}
	public void attachSprites(){
		for(int i=0;i<this.groundBoxs.size();i++){
			scene.attachChild(this.groundBoxs.get(i).sprite);
		}
	}
	public void dispose(){
		// Joints are destroyed before the boxes' bodies. Both lists are then cleared, so a second
		// call finds nothing to free.
		for(int i=0;i<this.joints.size();i++){
			mPhysicsWorld.destroyJoint(joints.get(i));
		}
		for(int i=0;i<this.groundBoxs.size();i++){
			groundBoxs.get(i).dispose();
		}
		this.joints.clear();
		this.groundBoxs.clear();
	}
	@Override
	public void onUpdate(float pSecondsElapsed) {
		GroundBox groundBox;
		for(int i=0;i<groundBoxs.size();i++){
			groundBox = groundBoxs.get(i);
			if(groundBox.move){
				if(groundBox.up){
					// Moving back toward the start: upward velocity of -4.5 while dynamic,
					// switching to static once within 1 pixel of spriteY.
					if(Math.abs(groundBox.sprite.getY()-groundBox.spriteY)>1){
						groundBox.body.setLinearVelocity(0, -4.5f);
						groundBox.body.setType(BodyDef.BodyType.DynamicBody);
					}else{
						groundBox.body.setType(BodyDef.BodyType.StaticBody);
					}
				}else{
					// Moving toward the target at +4 until within 1 pixel of targetY, then static.
					// Fixed boxes have move false and are skipped.
					if(Math.abs(groundBox.sprite.getY()-groundBox.targetY)>1){
						groundBox.body.setLinearVelocity(0, 4);
						groundBox.body.setType(BodyDef.BodyType.DynamicBody);
					}else
						groundBox.body.setType(BodyDef.BodyType.StaticBody);
				}
			}
		}
		
	}
	@Override
	public void reset() {
		
	}
}
