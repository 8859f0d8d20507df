/*
 * Builds a two-wheeled vehicle whose chassis body is loaded from pikabody.xml, keeps its sprite
 * following that Box2D body, and drives it from the scene's update loop. The constructor registers
 * the update handler, loads and links the chassis, then builds both wheels on it. attachSprites
 * must be called before anything is shown. Each frame go() reads the touchDown, isActive and ahead
 * flags. dispose removes updates, sprites and wheels, and destroys the chassis body last.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.physics.box2d.Body;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Pika implements IUpdateHandler, IModel{
PhysicsEditorLoader loader;
public Sprite bodySprite;
Body body;
Wheel wheel1,wheel2;
boolean isActive;
boolean ahead;
boolean touchDown;
public Sprite targetSprite;
private Scene scene;
boolean[] controlType;
private PhysicsWorld mPhysicsWorld;

public Pika(BaseActivity activity, final PhysicsWorld physicsWorld,
		float x, float y, VertexBufferObjectManager bufferObjectManager,
		Scene scene) {
	scene.registerUpdateHandler(this);
	this.isActive = false;
	this.touchDown=false;
	// getControlType returns this same array, so changes made through it reach the model.
	this.controlType=new boolean[]{false,true,false,false};
	this.scene = scene;
	mPhysicsWorld = physicsWorld;
	loader = new PhysicsEditorLoader();
	loader.setAssetBasePath("gfx/pika/");
	loader.reset();
	
	
	bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(PIKABODY_ID),
			bufferObjectManager);
	
	try {
		loader.load(activity, mPhysicsWorld, "pikabody.xml", bodySprite, false,
				false);
	} catch (IOException e) {
		e.printStackTrace();
	}


	// pikabody.xml must define a body with this name. A failed load is only printed, and
	// construction continues.
	body = loader.getBody("pikabody");

	mPhysicsWorld
			.registerPhysicsConnector(new PhysicsConnector(bodySprite, body,
					true, true));
// The wheels sit at x+35 and x+280, both 74 below y. Both are built on the chassis body, so it
// must already be loaded.
wheel1 = new Wheel(body, 35+x, 74+y, 63, mPhysicsWorld, scene, Game.getTextureRegion(PIKAWHEEL_ID), bufferObjectManager,3000);
wheel2 = new Wheel(body, 280+x, 74+y, 63, mPhysicsWorld, scene, Game.getTextureRegion(PIKAWHEEL_ID), bufferObjectManager,3000);
}

	
public void setTouchDown(boolean down) {
	this.touchDown=down;
	
}
public void setActive(boolean active) {
	this.isActive=active;
	
}
public void setAhead(boolean ahead) {
	this.ahead=ahead;
	
}

/**
 * While touched and active, wheel2 is set to 15 and wheel1 to 9 each frame, both negated in
 * reverse. The else branch depends only on touchDown, so clearForces runs on the whole physics
 * world every untouched frame, even when this model is inactive.
 */
public void go()  {
	if (touchDown) {
		if (isActive) {
			if (ahead) {
				wheel2.setAngularVelocity(15);
				wheel1.setAngularVelocity(9);
			} else {
				wheel2.setAngularVelocity(-15);
				wheel1.setAngularVelocity(-9);
			}
		}

	} else {
		mPhysicsWorld.clearForces();
	}
}
@Override
public boolean isActive() {
	return this.isActive;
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
			// Deactivated and unregistered first so go() skips the wheels and clears no more forces.
			setActive(false);
			scene.unregisterUpdateHandler(this);
			scene.detachChild(bodySprite);
			bodySprite.dispose();
			
			wheel1.destroy(scene);
			wheel2.destroy(scene);
			// Found through bodySprite, which was paired with body in the constructor. The chassis
			// body goes last, after its wheels.
			mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
			mPhysicsWorld.destroyBody(body);
}
@Override
public void onControl(float pValueX, float pValueY) {
	
}
@Override
public Sprite getCameraTargetSprite() {
	return bodySprite;
}
@Override
public void attachSprites() {
	scene.attachChild(bodySprite);
	wheel1.attachSprite(scene);
	wheel2.attachSprite(scene);
	
	
}
@Override
public void setTargetSprite(Sprite s) {
	this.targetSprite=s;
	
}
@Override
public boolean isGetTarget() {
	// Reports true when no target is set; otherwise it is an overlap test against the chassis
	// sprite.
	return targetSprite!=null? targetSprite.collidesWith(bodySprite): true;
}
@Override
public int getCameraOffsetX() {
	return 0;
}
@Override
public int getCameraOffsetY() {
	return 0;
}

public float getWheelSpeed() {
	// Returns the signed speed of whichever wheel spins faster, wheel2 on a tie. For example,
	// wheel1 at -9 and wheel2 at 14 gives 14.
	return Math.abs(wheel1.getBody().getAngularVelocity()) > Math.abs(wheel2
			.getBody().getAngularVelocity()) ? wheel1.getBody()
			.getAngularVelocity() : wheel2.getBody().getAngularVelocity();
}
}
