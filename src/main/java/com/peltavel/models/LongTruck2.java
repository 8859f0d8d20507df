/*
 * Builds a five-wheeled vehicle whose chassis body is loaded from a physics-editor shape file and
 * kept in step with its sprite. It drives the vehicle by setting wheel angular velocities on every
 * scene update. The constructor registers the update handler, loads and links the chassis, then
 * builds the wheels on that chassis body. Sprites appear only after attachSprites is called.
 * dispose reverses the setup and destroys the chassis body last.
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

public class LongTruck2 implements IUpdateHandler, IModel{
PhysicsEditorLoader loader;
public Sprite bodySprite;
Body body;
Wheel wheel1, wheel2,wheel3,wheel4,wheel5;
boolean isActive;
boolean ahead;
boolean touchDown;
public Sprite targetSprite;
private Scene scene;
boolean[] controlType;
private PhysicsWorld mPhysicsWorld;

public LongTruck2(BaseActivity activity, final PhysicsWorld physicsWorld,
		float x, float y, VertexBufferObjectManager bufferObjectManager,
		Scene scene) {
	// Registered first. isActive and touchDown start false, so go() changes nothing until both are
	// set true.
	scene.registerUpdateHandler(this);
	this.isActive = false;
	this.touchDown=false;
	// getControlType hands out this same array, so a caller writing to it changes the model's
	// flags.
	this.controlType=new boolean[]{false,true,false,false};
	this.scene = scene;
	mPhysicsWorld = physicsWorld;
	loader = new PhysicsEditorLoader();
	loader.setAssetBasePath("gfx/longtruck/");
	loader.reset();
	
	
	bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(LONGTRUCKBODY_ID),
			bufferObjectManager);
	bodySprite.setFlippedHorizontal(true);
	try {
		loader.load(activity, mPhysicsWorld, "body2.xml", bodySprite, false,
				false);
	} catch (IOException e) {
		e.printStackTrace();
	}


	// The name must match a body defined in body2.xml. A failed load is only printed, and
	// construction carries on.
	body = loader.getBody("longtruckbody");

	mPhysicsWorld
			.registerPhysicsConnector(new PhysicsConnector(bodySprite, body,
					true, true));



// The sprite is flipped, so wheel x is measured back from its right edge. For example, with x=100
// and a 700-wide sprite, wheel1 sits at 100+700-18-50=732 and wheel5 at 100+700-650-50=100. The
// wheels need body, so it must be loaded first.
wheel1= new Wheel(body,bodySprite.getWidth()+x-18-50, 120+y, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), bufferObjectManager, 0);
wheel2= new Wheel(body,bodySprite.getWidth()+x-190-50, 120+y, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), bufferObjectManager,0);
wheel3= new Wheel(body,bodySprite.getWidth()+x-544-50, 120+y, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), bufferObjectManager,0);
wheel4= new Wheel(body,bodySprite.getWidth()+x-597-50, 120+y, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), bufferObjectManager,0);
wheel5= new Wheel(body,bodySprite.getWidth()+x-650-50, 120+y, 50, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), bufferObjectManager,0);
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
 * Called from onUpdate every frame. While touched and active, it re-sets wheels 1 and 2 to 10 and
 * wheels 3 to 5 to 15, negated when not ahead. Without touch nothing is set, so the wheels keep
 * whatever speed the physics leaves them.
 */
public void go()  {
	if (touchDown) {
		if (isActive) {
			if (ahead) {
				wheel1.getBody().setAngularVelocity(10);
				wheel2.getBody().setAngularVelocity(10);
				wheel3.getBody().setAngularVelocity(15);
				wheel4.getBody().setAngularVelocity(15);
				wheel5.getBody().setAngularVelocity(15);                                       
			} else {
				wheel1.getBody().setAngularVelocity(-10);
				wheel2.getBody().setAngularVelocity(-10);
				wheel3.getBody().setAngularVelocity(-15);
				wheel4.getBody().setAngularVelocity(-15);
				wheel5.getBody().setAngularVelocity(-15);
			}
		}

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
			// Deactivated and unregistered first so go() skips the wheel bodies.
			setActive(false);
			scene.unregisterUpdateHandler(this);
			scene.detachChild(bodySprite);
			bodySprite.dispose();
			
			wheel1.destroy(scene);
			wheel2.destroy(scene);
			wheel3.destroy(scene);
			wheel4.destroy(scene);
			wheel5.destroy(scene);
			
			// Found through bodySprite, which the constructor paired with body. The chassis body
			// goes only after the wheels built on it.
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
	wheel3.attachSprite(scene);
	wheel4.attachSprite(scene);
	wheel5.attachSprite(scene);
	
	
}
@Override
public void setTargetSprite(Sprite s) {
	this.targetSprite=s;
	
}
@Override
public boolean isGetTarget() {
	// Reports true when no target is set; otherwise it tests the target for overlap with the
	// chassis sprite.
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
	// Returns the signed speed of whichever of wheel3 and wheel4 spins faster, wheel3 on a tie.
	// For example, wheel4 at -12 and wheel3 at 8 gives -12.
	return Math.abs(wheel4.getBody().getAngularVelocity()) > Math.abs(wheel3
			.getBody().getAngularVelocity()) ? wheel4.getBody()
			.getAngularVelocity() : wheel3.getBody().getAngularVelocity();
}
}
