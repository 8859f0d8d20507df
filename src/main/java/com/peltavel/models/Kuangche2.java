/*
 * Mirrored form of the two-wheel vehicle. The body sprite is flipped horizontally, its shape comes
 * from body2.xml in gfx/kuangche/, and the two Wheel objects sit at fixed offsets from x rather
 * than offsets from the sprite width. It registers itself as a scene update handler, and go()
 * spins the wheels each frame only while touchDown and isActive are both true, with ahead choosing
 * the sign. attachSprites shows it; dispose unregisters it and removes its sprites, connector and
 * body.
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
 * 矿车2号(朝左)
 *
 */
public class Kuangche2 implements IUpdateHandler, IModel {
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
	 * Set through setTargetSprite and compared with bodySprite in isGetTarget.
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
	 * 车的控制方式
	 */
	boolean[] controlType = {false, true, false, false};
	
	public Kuangche2( final BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y, VertexBufferObjectManager vbo, Scene scene) {
		// Registered first, so go() runs every frame from construction on, until dispose().
		scene.registerUpdateHandler(this);
		
		isActive = false;
		touchDown = false;
		this.scene = scene;
		this.mPhysicsWorld = mPhysicsWorld;
		loader = new PhysicsEditorLoader();	
		loader.setAssetBasePath("gfx/kuangche/");
		
		loader.reset();
		// Flipped before the load; body2.xml supplies the mirrored outline, whose body is still
		// looked up under the name kuangchebody.
		bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(KUANGCHEBODY_ID), 
	    		vbo);
		bodySprite.setFlippedHorizontal(true);
		try {
			loader.load(activity, mPhysicsWorld, "body2.xml", bodySprite, false, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		body = loader.getBody("kuangchebody");
				
		// No field keeps this connector; dispose finds it again through bodySprite.
		final PhysicsConnector connector = new PhysicsConnector(bodySprite, body, true, true);
												
		mPhysicsWorld.registerPhysicsConnector(connector);
		
		// Fixed offsets: wheel1 at x + 20 and wheel2 at x + 210, both at y + 95, whatever the
		// sprite's width.
		wheel1 = new Wheel(body, x + 20, y + 95, 120,
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL2_ID), vbo, 0);
		
		wheel2 = new Wheel(body, x + 210, y + 95, 120, 
				mPhysicsWorld, scene, Game.getTextureRegion(WHEEL2_ID), vbo, 0);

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
	 * Uses the same values as the unflipped model: wheel2 gets 6 and wheel1 gets 4 when ahead, and
	 * the negatives otherwise; nothing is set unless both flags hold.
	 */
	public void go() {
		if (!(touchDown && isActive)) {
			return;
		}
		
		if (ahead) {
			wheel2.getBody().setAngularVelocity(6);
			wheel1.getBody().setAngularVelocity(4);
		} else {
			wheel2.getBody().setAngularVelocity(-6);
			wheel1.getBody().setAngularVelocity(-4);
		}	
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Hands out the field itself, so entries changed by a caller change this model.
	 */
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
		// Deactivated and unregistered first, so go() no longer reaches the destroyed wheel bodies.
		setActive(false);
		scene.unregisterUpdateHandler(this);
		scene.detachChild(bodySprite);
		bodySprite.dispose();
		wheel1.destroy(scene);
		wheel2.destroy(scene);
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
	 * Signed spin of the faster wheel by absolute value: wheel1 at 4 and wheel2 at -5 gives -5,
	 * and a tie gives wheel2's value.
	 */
	@Override
	public float getWheelSpeed() {
		return Math.abs(wheel1.getBody().getAngularVelocity()) > Math.abs(wheel2.getBody().getAngularVelocity()) ? 
				wheel1.getBody().getAngularVelocity() : wheel2.getBody().getAngularVelocity();
	}
}
