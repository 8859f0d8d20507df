/*
 * Builds a five-wheel vehicle from one body sprite and a body loaded from gfx/longtruck/body.xml,
 * with all five Wheel objects built on that body. It registers itself as a scene update handler,
 * and each frame go() sets wheel spins while touchDown and isActive both hold. Wheels 3 to 5 turn
 * five times as fast as wheels 1 and 2, and ahead chooses the sign. attachSprites shows the body
 * and every wheel, and dispose deactivates the vehicle before removing all of them. The camera
 * follows bodySprite with zero offsets, and wheel speed is read from wheels 3 and 4 only.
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

/**
 * 长卡车
 *
 */
public class LongTruck implements IUpdateHandler, IModel {
	/**
	 * 物理引擎描绘者
	 */
	PhysicsEditorLoader loader;
	
	/**
	 * 主体
	 */
	Body body;
	/**
	 * 轮子1
	 */
	Wheel wheel1;
	/**
	 * 轮子2
	 */
	Wheel wheel2;
	/**
	 * wheel3 to wheel5 are set to 25 in go(), and wheel1 and wheel2 to 5.
	 */
	Wheel wheel3;
	Wheel wheel4;
	Wheel wheel5;
	
	/**
	 * Set through setTargetSprite and tested against bodySprite in isGetTarget.
	 */
	public Sprite targetSprite; 
	private Scene scene;
	private PhysicsWorld mPhysicsWorld; 
	public Sprite bodySprite;
	
	/**
	 * 是否按下
	 */
	boolean touchDown;
	/**
	 * 是否启动
	 */
	boolean isActive;
	/**
	 * 是否向前
	 */
	boolean ahead;
	
	
	/**
	 * Returned as the same array by getControlType, so callers share it and can change it.
	 */
	boolean[] controlType = {false, true, false, false};
	
	/**
	 * Registers itself first, so onUpdate runs go() every frame from here until dispose
	 * unregisters it.
	 */
	public LongTruck(final BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y, VertexBufferObjectManager vbo, Scene scene) {
		scene.registerUpdateHandler(this);
		
		isActive = false;
		touchDown = false;
		this.scene = scene;
		this.mPhysicsWorld = mPhysicsWorld;
		loader = new PhysicsEditorLoader();	
		loader.setAssetBasePath("gfx/longtruck/");
		
		// Reset before loading so getBody returns the body from this body.xml; the name
		// longtruckbody must match the shape inside it.
		loader.reset();
		bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(LONGTRUCKBODY_ID), 
	    		vbo);
		try {
			loader.load(activity, mPhysicsWorld, "body.xml", bodySprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		body = loader.getBody("longtruckbody");
				
		// Keeps bodySprite on the body's position and rotation; dispose finds this connector again
		// through bodySprite.
		final PhysicsConnector connector = new PhysicsConnector(bodySprite, body, true, true);
												
		mPhysicsWorld.registerPhysicsConnector(connector);
		
		// All five wheels sit at y + 120 and use the WHEEL1_ID region; x offsets of 18 and 190
		// place two wheels apart, and offsets of 544, 597 and 650 place three wheels 53 apart.
		wheel1 = new Wheel(body, x + 18, y + 120, 50,
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);
		
		wheel2 = new Wheel(body, x + 190, y + 120, 50, 
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);

		wheel3 = new Wheel(body, x + 544, y + 120, 50,
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);
		
		wheel4 = new Wheel(body, x + 597, y + 120, 50, 
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);
		
		wheel5 = new Wheel(body, x + 650, y + 120, 50, 
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);

	}

	@Override
	public void setTouchDown(boolean value) {
		touchDown = value;
	}

	@Override
	public void setActive(boolean value) {
		isActive = value;
	}

	@Override
	public void setAhead(boolean value) {
		ahead = value;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		go();
	}
	
	/**
	 * Wheels 3 to 5 are set to 25 and wheels 1 and 2 to 5, all negated when ahead is false, and
	 * rewritten every frame only while touch and active both hold.
	 */
	public void go() {
		if (!(touchDown && isActive)) {
			return;
		}
		
		if (ahead) {
			wheel3.getBody().setAngularVelocity(25);
			wheel4.getBody().setAngularVelocity(25);
			wheel5.getBody().setAngularVelocity(25);
			wheel1.getBody().setAngularVelocity(5);
			wheel2.getBody().setAngularVelocity(5);
		} else {
			wheel3.getBody().setAngularVelocity(-25);
			wheel4.getBody().setAngularVelocity(-25);
			wheel5.getBody().setAngularVelocity(-25);
			wheel1.getBody().setAngularVelocity(-5);
			wheel2.getBody().setAngularVelocity(-5);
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
	
	/**
	 * Required by IUpdateHandler; nothing here needs resetting.
	 */
	@Override
	public void reset() {

	}

	@Override
	public void dispose() {
		// Deactivated and unregistered first, so go() no longer reaches the five destroyed wheel
		// bodies.
		setActive(false);
		scene.unregisterUpdateHandler(this);
		scene.detachChild(bodySprite);
		bodySprite.dispose();
		wheel1.destroy(scene);
		wheel2.destroy(scene);
		wheel3.destroy(scene);
		wheel4.destroy(scene);
		wheel5.destroy(scene);
		// The connector was only a constructor local, so it is looked up again by its sprite
		// before the body is destroyed.
		mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
		mPhysicsWorld.destroyBody(body);
	}

	/**
	 * Control values are ignored; movement comes only from the flags read in go().
	 */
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
	public void setTargetSprite(Sprite sprite) {
		targetSprite = sprite;
	}

	/**
	 * True when no target is set; otherwise true only while the target sprite overlaps bodySprite.
	 */
	@Override
	public boolean isGetTarget() {
		return targetSprite != null ? targetSprite.collidesWith(bodySprite) : true;
	}

	@Override
	public int getCameraOffsetX() {
		return 0;
	}

	@Override
	public int getCameraOffsetY() {
		return 0;
	}

	/**
	 * Compares only wheel4 and wheel3 and returns the signed spin of the faster one: wheel4 at -25
	 * and wheel3 at 20 gives -25, and a tie gives wheel3's value. Wheels 1, 2 and 5 are not
	 * consulted.
	 */
	@Override
	public float getWheelSpeed() {
		return Math.abs(wheel4.getBody().getAngularVelocity()) > Math.abs(wheel3.getBody().getAngularVelocity()) ? 
				wheel4.getBody().getAngularVelocity() : wheel3.getBody().getAngularVelocity();
	}

}
