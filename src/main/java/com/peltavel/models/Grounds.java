/*
 * Builds the ground pieces of a level, each a sprite plus a Box2D body, and removes them again.
 * The constructor loads all four ground texture packs. initTexturePack then picks one library and
 * points the shared shape loader at that pack's folder. add() builds each piece, either a thin box
 * body from Game's BOUND_ID region or a sprite from the chosen library whose body comes from a
 * groundN.xml shape file, and joins sprite and body with a connector. The intended order is
 * construct, initTexturePack, add for each piece, attachSprites, and finally dispose, which
 * empties every list so the object can be filled again.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;
import static com.peltavel.grounds.ground1.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Grounds {
	
	/**
	 * Points at one of tptrl1 to tptrl4 and is only swapped, never reloaded, by initTexturePack;
	 * pieces already added keep the regions they were built with.
	 */
	private TexturePackTextureRegionLibrary mSpritesheetTexturePackTextureRegionLibrary;
	
	/**
	 * One library per pack folder, each filled once in the constructor; an entry stays null if
	 * that pack's ground.xml failed to parse.
	 */
	private TexturePackTextureRegionLibrary tptrl1;
	private TexturePackTextureRegionLibrary tptrl2;
	private TexturePackTextureRegionLibrary tptrl3;
	private TexturePackTextureRegionLibrary tptrl4;
	
	TexturePack texturePack;
	
	BaseGameActivity activity;
	Scene scene;
	/**
	 * sprites receives only types 1 to 8, while bodies and connectors receive one entry for every
	 * add() call, in the same order, which dispose() relies on when it pairs them by index.
	 */
	ArrayList<Sprite> sprites;
	ArrayList<Body> bodies;
	ArrayList<PhysicsConnector> connectors;
	PhysicsWorld mPhysicsWorld;
	/**
	 * Shared by all pieces; its asset base path decides which pack's groundN.xml files add()
	 * reads.
	 */
	PhysicsEditorLoader loader;
	
	/**
	 * Loads all four packs up front, so later pack switches need no asset loading; no pack is
	 * selected until initTexturePack runs.
	 */
	public Grounds(final BaseGameActivity activity, final Scene scene, PhysicsWorld physicsWorld) {
		this.activity = activity;
		this.scene = scene;
		sprites = new ArrayList<Sprite>();
		bodies = new ArrayList<Body>();
		connectors = new ArrayList<PhysicsConnector>();
		mPhysicsWorld = physicsWorld;
		loader = new PhysicsEditorLoader();
		
		// Each call overwrites the loader's asset base path; initTexturePack then sets the chosen
		// pack's for the groundN.xml files that add() loads.
		tptrl1 = initTexturePackRegionLibrary(1);
		tptrl2 = initTexturePackRegionLibrary(2);
		tptrl3 = initTexturePackRegionLibrary(3);
		tptrl4 = initTexturePackRegionLibrary(4);
	}
	
	/**
	 * Only types 1 to 4 select a library and its shapes. Any other value keeps the previous one,
	 * which is null until a valid type is set. add() with types 1 to 8 needs this to have run first.
	 */
	public void initTexturePack(int type) {
		if (type >= 1 && type <= 4) {
			loader.setAssetBasePath("gfx/ground/pack" + type + "/");
		}
		if (type == 1) {
			mSpritesheetTexturePackTextureRegionLibrary = tptrl1;
		} else if (type == 2) {
			mSpritesheetTexturePackTextureRegionLibrary = tptrl2;
		} else if (type == 3) {
			mSpritesheetTexturePackTextureRegionLibrary = tptrl3;
		} else if (type == 4) {
			mSpritesheetTexturePackTextureRegionLibrary = tptrl4;
		}
	}
	/**
	 * Reads the atlas description from the loader's gfx/ base plus the asset path, so type 2 reads
	 * gfx/ground/pack2/ground.xml, and loads its texture before handing back the region library. A
	 * parse failure is logged and the method returns null. Setting the shape loader's base path is
	 * a side effect, so calling this outside the constructor changes which folder add() reads
	 * shapes from.
	 */
	public TexturePackTextureRegionLibrary initTexturePackRegionLibrary(int type) {
		TexturePackTextureRegionLibrary ans = null;
		loader.setAssetBasePath("gfx/ground/pack" + type + "/");
		try {
			final TexturePackLoader texturePackLoader = new TexturePackLoader(activity.getTextureManager(), "gfx/");
			final TexturePack groundTexturePack = texturePackLoader.loadFromAsset(activity.getAssets(), "ground/pack" + type + "/ground.xml");
			groundTexturePack.loadTexture();

			ans = groundTexturePack.getTexturePackTextureRegionLibrary();
		} catch (final TexturePackParseException e) {
			Debug.e(e);
		}
		
		return ans;
	}
		
	/**
	 * Builds one piece at (x, y). Type 0 is a thin box body; types 1 to 8 take a region from the
	 * selected library and the body named groundN from groundN.xml. Types 4, 6 and 8 reuse the
	 * regions of 3, 5 and 7, mirrored horizontally, each with its own shape file.
	 */
	public void add(int type, float x, float y) {
		Sprite sprite = null;
		PhysicsConnector connector = null;
		Body body = null;
		
		if (type == 0) {
			// Arguments are density 5, elasticity 0.1 and friction 0.9.
			final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(5, 0.1f, 0.9f);
		    
			// Placed 2000 above y and then resized to 1 by 4000; createBoxBody takes the sprite's
			// size and position at the moment of the call, so the resize must come first. This
			// sprite is not put in sprites, so attachSprites() and dispose() do not touch it.
			sprite = new Sprite(x, y - 2000, Game.getTextureRegion(BOUND_ID), 
		    		activity.getVertexBufferObjectManager());
			sprite.setSize(1, 4000);
			body = PhysicsFactory.createBoxBody(mPhysicsWorld, sprite, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
			
			
		} else if(type == 1) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND1_ID), 
		    		activity.getVertexBufferObjectManager());
			sprites.add(sprite);

			// Cleared before each load so the body fetched next comes from this file; the name
			// passed to getBody must match the shape name inside the XML.
			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground1.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground1");
		} else if(type == 2) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND2_ID), 
		    		activity.getVertexBufferObjectManager());
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground2.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground2");
		}  else if(type == 3) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND3_ID), 
		    		activity.getVertexBufferObjectManager());
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground3.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground3");
		}  else if(type == 4) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND3_ID), 
		    		activity.getVertexBufferObjectManager());
			// Same region as type 3, mirrored; ground4.xml supplies the body shape that matches
			// the flipped image.
			sprite.setFlippedHorizontal(true);
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground4.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground4");
		}  else if(type == 5) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND5_ID), 
		    		activity.getVertexBufferObjectManager());
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground5.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground5");
		}  else if(type == 6) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND5_ID), 
		    		activity.getVertexBufferObjectManager());
			sprite.setFlippedHorizontal(true);
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground6.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground6");
		}  else if(type == 7) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND7_ID), 
		    		activity.getVertexBufferObjectManager());
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground7.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground7");
		}  else if(type == 8) {			
			sprite = new Sprite(x, y, mSpritesheetTexturePackTextureRegionLibrary.get(GROUND7_ID), 
		    		activity.getVertexBufferObjectManager());
			sprite.setFlippedHorizontal(true);
			sprites.add(sprite);

			loader.reset();
			try {
				loader.load(activity, mPhysicsWorld, "ground8.xml", sprite, false, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			body = loader.getBody("ground8");
	    }
		
		
		// Both flags true, so the sprite takes its position and rotation from the body on every
		// physics step.
		connector = new PhysicsConnector(sprite, body, true, true);
		
		
				
		mPhysicsWorld.registerPhysicsConnector(connector);
		// Every type, including 0, records its body and connector so that dispose() removes them.
		bodies.add(body);
		connectors.add(connector);
	}
		
	/**
	 * The lists are cleared at the end, so the same Grounds can be filled again with add().
	 */
	public void dispose() {
		// Sprites go first; then each connector is unregistered before its body is destroyed, so
		// no registered connector is left on a destroyed body.
		for (int i = 0; i < sprites.size(); i++) {
			scene.detachChild(sprites.get(i));
			sprites.get(i).dispose();
		}
		
		// Connectors are indexed by the bodies count, which works because add() appends one body
		// and one connector per call.
		for (int i = 0; i < bodies.size(); i++) {
			mPhysicsWorld.unregisterPhysicsConnector(connectors.get(i));
			mPhysicsWorld.destroyBody(bodies.get(i));
		}
		
		sprites.clear();
		bodies.clear();
		connectors.clear();
	}
	
	/**
	 * Attaches only type 1 to 8 pieces, in the order they were added; pieces added after this call
	 * are not shown until it runs again.
	 */
	public void attachSprites() {
		for (int i = 0; i < sprites.size(); i++) {
			scene.attachChild(sprites.get(i));
		}
	}



}
