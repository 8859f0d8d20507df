/*
 * Keeps the level's physics boxes and the target spots they must reach, and checks every frame
 * which boxes sit on a matching target. Callers add boxes and targets, then call attachSprites
 * once, which puts the sprites on the scene and flags one box per target of the same type. Each
 * scene update runs isAtRightPosition for every box, which claims or releases targets, and removes
 * boxes whose body user data is "deleteme". isAllDone and isAllGet then report progress. One
 * shared explosion sprite is reused for every blast and sets GameState.gameState to 2 after 0.4 s.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.peltavel.construction.GameState;
import com.badlogic.gdx.physics.box2d.Body;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Boxes implements IUpdateHandler{
	BaseGameActivity activity;
	Scene scene;
	ArrayList<Box> boxs;
	ArrayList<Target> targets;
	PhysicsWorld mPhysicsWorld;
	PhysicsEditorLoader loader;
	private BuildableBitmapTextureAtlas mBitmapTextureAtlas;
	private TiledTextureRegion explosionTextureRegion;
	AnimatedSprite explosionAnimatedSprite;
	
	public Boxes(BaseGameActivity ba,Scene scene,PhysicsWorld pw)
	{
		// Registering here means onUpdate runs from the next scene update on. With empty lists it
		// does nothing until boxes are added.
		scene.registerUpdateHandler(this);
		activity=ba;
		this.scene=scene;
		boxs=new ArrayList<Box>();
		targets=new ArrayList<Target>();
		mPhysicsWorld=pw;
		loader=new PhysicsEditorLoader();
        // Every Box constructor loads its shape file, such as "box.xml", relative to this folder.
        loader.setAssetBasePath("gfx/box/");
        
        initExplosion();
	}
	
	private void initExplosion()
	{
		// This base path is a static setting of the factory, so later asset loads elsewhere also
		// resolve under "gfx/" until someone changes it.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
        this.mBitmapTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 512, TextureOptions.NEAREST);
        // The strip is cut into 8 columns and 1 row, giving eight animation frames.
        this.explosionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBitmapTextureAtlas, activity, "animate/explosion.png", 8, 1);

        try 
        {
            this.mBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            this.mBitmapTextureAtlas.load();
        } 
        catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) 
        {
                Debug.e(e);
        }
        
        explosionAnimatedSprite = new AnimatedSprite(0,0,explosionTextureRegion,activity.getVertexBufferObjectManager());
        explosionAnimatedSprite.setAlpha(0.9f);
        explosionAnimatedSprite.setScale(2);
        // Plays the frames once at 50 ms each. setExplosionEffect replays them at a different
        // speed.
        explosionAnimatedSprite.animate(50, false);
        
	}
	
	public void setExplosionEffect(float x,float y)
	{
		Game.mySound.playExplosion();//play explosion sound
		
		// Detaching first lets a new explosion move the single shared sprite instead of attaching
		// it to the scene a second time.
		scene.detachChild(explosionAnimatedSprite);
		explosionAnimatedSprite.setPosition(x,y);
		// reset restores the entity's default alpha and scale, so the next two lines apply them
		// again.
		explosionAnimatedSprite.reset();
        explosionAnimatedSprite.setAlpha(0.9f);
        explosionAnimatedSprite.setScale(2);        
        // Eight frames at 100 ms take 0.8 s, but the 0.4 s delay below detaches the sprite after
        // about the first four frames.
        explosionAnimatedSprite.animate(100, false);
        scene.attachChild(explosionAnimatedSprite);
        
        explosionAnimatedSprite.registerEntityModifier(new DelayModifier(0.4f,new IEntityModifier.IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
				scene.detachChild(explosionAnimatedSprite);
				GameState.gameState=2;//switch game state once the explosion animation has ended
			}}));
	}
	
	
	/**
	 * The Box constructor creates and connects the physics body at once. The sprite only appears
	 * after attachSprites.
	 */
	public void addBox(int type,float x,float y)
	{
		boxs.add(new Box(type,x,y));
	}
	
	public void addTarget(int type,float x,float y)
	{
		targets.add(new Target(type,x,y));
	}
	
	/**
	 * Only each target's half-transparent ghost sprite is attached here. The area sprite is
	 * attached when a box reaches that target.
	 */
	public void attachSprites()
	{
		for(int i=0;i<boxs.size();i++)
		{
			
			scene.attachChild(boxs.get(i).getSprite());
			
		}
		for(int i=0;i<targets.size();i++)
		{
			scene.attachChild(targets.get(i).targetSprite);
		}
		setBoxTarget();
	}
	
	/**
	 * For each target, flags the first unflagged box of the same type. With two type-1 targets and
	 * three type-1 boxes, the first two boxes are flagged and the third is ignored by isAllDone.
	 */
	private void setBoxTarget()
	{
		
		for(int i=0;i<targets.size();i++)
		{
			for(int j=0;j<boxs.size();j++)
			{
				if(!boxs.get(j).isSetTarget&&targets.get(i).getType()==boxs.get(j).getType())
				{
					boxs.get(j).isSetTarget=true;
					break;
				}
				
			}
		}
	}
	
	public Box getBox(int index)
	{
		return boxs.get(index);
	}
	
	/**
	 * Targets only release their sprites, while each box also removes its body from the physics
	 * world. Both lists end up empty.
	 */
	public void dispose()
	{
		for(int i=0;i<targets.size();i++)
		{
			targets.get(i).dispose();
		}
		for(int i=0;i<boxs.size();i++)
		{
			boxs.get(i).dispose();
		}
		targets.clear();
		boxs.clear();
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		updateBoxs();
		
	}
	
	/**
	 * isAtRightPosition claims or releases targets as a side effect, so it runs for every box on
	 * every frame.
	 */
	public void updateBoxs()
	{
		for(int i=0;i<boxs.size();i++)
		{
			Box b=boxs.get(i);
			if(!b.isAtRightPosition(targets))
			{
				b.setDone(false);
				b.setTargetIndex(-1);
			}
			
			// Type-6 bodies carry "1" as user data, so only a "deleteme" value removes a box. The
			// user data is cleared before the body is destroyed.
			if(b.getBody().getUserData()!=null&&b.getBody().getUserData().equals("deleteme"))
			{
				b.getBody().setUserData(null);
				b.dispose();
				// Decrementing i makes the loop revisit index i, which now holds the box that
				// moved up after the removal.
				boxs.remove(i--);
			}
		}
	}
	
	/**
	 * Returns true when there are no targets. Otherwise each flagged box must be done and have no
	 * joints left on its body, so a box still joined to anything counts as unfinished.
	 */
	public boolean isAllDone()
	{
		if(targets.size()>0)
		{
			for(int i=0;i<boxs.size();i++)
			{
				if(boxs.get(i).isSetTarget)
				{
					if(!boxs.get(i).isDone()||boxs.get(i).body.getJointList().size!=0)
						return false;
				}
					
			}
		}
		
		return true;
	}
	
	/**
	 * A box with no target sprite counts as reached, so an empty list or only untyped boxes give
	 * true.
	 */
	public boolean isAllGet()
	{
		for(int i=0;i<boxs.size();i++)
		{
			Box b=boxs.get(i);
			if(!b.isGetTarget())
			{
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void reset() {
		
		
	}
	
	/**
	 * Only boxes of type 1 or 3 receive the shared target sprite that isAllGet tests against.
	 */
	public void setTargetSprite(Sprite targetSprite)
	{
		for(int i=0;i<boxs.size();i++)
		{
			if(boxs.get(i).getType()==1||boxs.get(i).getType()==3)
			{
				boxs.get(i).setTargetSprite(targetSprite);
			}
		}
	}
	
	/**
	 * A target spot keeps a ghost of the matching box image at 0.5 alpha and an area overlay. used
	 * records that a box has claimed it.
	 */
	class Target
	{
		float x,y;
		boolean used;
		int type;
		Sprite targetSprite,areaSprite;
		
		public Target(int type,float x,float y)
		{
			
			this.x=x;
			this.y=y;
			used=false;
			this.type = type;
			if(type==1)
			{
				targetSprite=new Sprite(x, y, Game.getTextureRegion(BOX_ID), activity.getVertexBufferObjectManager());
				
			}else if(type==2)
			{
				targetSprite=new Sprite(x, y, Game.getTextureRegion(OIL_ID), activity.getVertexBufferObjectManager());
			}else if(type==3)
			{
				targetSprite=new Sprite(x, y, Game.getTextureRegion(JZX_ID), activity.getVertexBufferObjectManager());
			}else if(type==6)
			{
				targetSprite=new Sprite(x, y, Game.getTextureRegion(TNTBOX_ID), activity.getVertexBufferObjectManager());
			}
			targetSprite.setAlpha(0.5f);
			areaSprite=new Sprite(x, y, Game.getTextureRegion(TARGET_ID), activity.getVertexBufferObjectManager());
			// The area overlay is stretched to the ghost's size, so both cover the same rectangle.
			areaSprite.setSize(targetSprite.getWidth(), targetSprite.getHeight());
			areaSprite.setAlpha(0.3f);
			
		}
		
		public int getType()
		{
			return type;
		}
		
		public float getX()
		{
			return x;
		}
		public float getY()
		{
			return y;
		}
		
		public boolean isUsed()
		{
			return used;
		}
		
		public void setUsed(boolean u)
		{
			used=u;
		}
		
		public void dispose()
		{
			targetSprite.dispose();
			areaSprite.dispose();
		}
		
	}
	
	class Box
	{
		int type;
		/**
		 * isSetTarget is set only by setBoxTarget and decides whether isAllDone checks this box.
		 */
		boolean isDone,isSetTarget;
		/**
		 * Holds the index in the targets list of the target this box has claimed, or -1 when it
		 * has claimed none.
		 */
		int targetIndex;
		Sprite sprite,targetSprite;
		Body body;
		public Box(int type,float x,float y)
		{
			isDone=false;
			isSetTarget=false;
			targetSprite=null;
			this.type=type;
			if(type==1)
			{
				sprite=new Sprite(x, y, Game.getTextureRegion(BOX_ID), activity.getVertexBufferObjectManager());
				// Resetting the shared loader before each load makes getBody return the body built
				// for this sprite.
				loader.reset();
				try {
					loader.load(activity, mPhysicsWorld, "box.xml", sprite,false,false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				body=loader.getBody("box");
				
				// The connector copies the body's position and rotation onto the sprite on every
				// physics step.
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
			}else if(type==2)
			{
				sprite=new Sprite(x, y, Game.getTextureRegion(OIL_ID), activity.getVertexBufferObjectManager());
				loader.reset();
				try {
					loader.load(activity, mPhysicsWorld, "oil.xml", sprite,false,false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				body=loader.getBody("oil");
				
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
			}else if(type==3)
			{
				sprite=new Sprite(x, y, Game.getTextureRegion(JZX_ID), activity.getVertexBufferObjectManager());
				loader.reset();
				try {
					loader.load(activity, mPhysicsWorld, "jzx.xml", sprite,false,false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				body=loader.getBody("jzx");
				
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
			}else if(type==4)
			{
				sprite=new Sprite(x, y, Game.getTextureRegion(WOOD_ID), activity.getVertexBufferObjectManager());
				loader.reset();
				try {
					loader.load(activity, mPhysicsWorld, "wood.xml", sprite,false,false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				body=loader.getBody("wood");
				
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
			}else if(type==5)
			{
				sprite=new Sprite(x, y, Game.getTextureRegion(GANG_ID), activity.getVertexBufferObjectManager());
				loader.reset();
				try {
					loader.load(activity, mPhysicsWorld, "gang.xml", sprite,false,false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				body=loader.getBody("gang");
				
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
			}else if(type==6)
			{
				//tagging sprite's body
				sprite=new Sprite(x, y, Game.getTextureRegion(TNTBOX_ID), activity.getVertexBufferObjectManager());
				loader.reset();
				try {
					loader.load(activity, mPhysicsWorld, "box.xml", sprite,false,false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				body=loader.getBody("box");
				// The type-6 box reuses the plain box shape and is told apart from it by this user
				// data.
				body.setUserData("1");
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
			}
			setTargetIndex(-1);
		}
		public int getType()
		{
			return type;
		}
		public Sprite getSprite()
		{
			return sprite;
		}
		public Body getBody()
		{
			return body;
		}
		
		public boolean isDone(){
			return isDone;
		}
		
		public void setDone(boolean d)
		{
			isDone=d;
		}
		
		public void setTargetIndex(int ti)
		{
			targetIndex=ti;
		}
		
		public int getTargetIndex()
		{
			return targetIndex;
		}
		
		private void setTargetSprite(Sprite ts)
		{
			targetSprite=ts;
		}
		
		/**
		 * Checks overlap and that the sprite's horizontal centre lies strictly inside the target.
		 * With sprite x 100, width 40 and target x 100, width 50, the centre is 120, which lies
		 * between 100 and 150, so the box counts as reached if the sprites overlap.
		 */
		public boolean isGetTarget()
		{
			
			if(targetSprite==null)
				return true;
			else if(targetSprite.collidesWith(sprite)&&sprite.getX()+sprite.getWidth()/2>targetSprite.getX()&&sprite.getX()+sprite.getWidth()/2<targetSprite.getX()+targetSprite.getWidth())
			{
				return true;
			}
			return false;
		}
		
		/**
		 * Compares top-left positions with each target of the same type. Given target (200,300)
		 * and sprite (205,296), disX is 5 and disY is 4, both under 10, so the box claims that
		 * target if it is free.
		 */
		public boolean isAtRightPosition(ArrayList<Target> targets)//if at right position return true or empty else return false
		{
			
			if(targets.size()>0)
			{
				for(int i=0;i<targets.size();i++)
				{
					if(type==targets.get(i).type)
					{
						Target target=targets.get(i);
						float disX=Math.abs(target.getX()-sprite.getX());//different in x direction
						float disY=Math.abs(target.getY()-sprite.getY());//different in y direction
						if(disX<10&&disY<10)//consider to be in the right vicinity
						{
							if(!target.isUsed()&&!isDone)
							{
								target.setUsed(true);
								setDone(true);
								setTargetIndex(i);
								
								// The ghost is swapped for the area overlay, which is re-attached
								// last so it draws above earlier children.
								scene.detachChild(target.targetSprite);
								scene.detachChild(target.areaSprite);
								scene.attachChild(target.areaSprite);
								return true;
							}
							else if(isDone)
								return true;
						}else
						{
							// When the box drifts 10 or more from the target it claimed, it
							// releases the target and the ghost is shown again.
							if(isDone&&i==getTargetIndex())//restore target state
							{
								setDone(false);
								target.setUsed(false);
								setTargetIndex(-1);
								scene.detachChild(target.areaSprite);
								scene.detachChild(target.targetSprite);
								scene.attachChild(target.targetSprite);
								
							}
							
						}
					}
				}
				
				// False when no same-type target is near or the near ones are claimed by other
				// boxes, so updateBoxs clears this box's done state.
				return false;
			}
			
			return true;
		}
		
		/**
		 * The sprite is removed from the scene before its connector is looked up by sprite and
		 * unregistered, and only then is the body destroyed. After this getBody returns null.
		 */
		public void dispose()
		{
			scene.detachChild(sprite);
			sprite.dispose();
			mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite));
			mPhysicsWorld.destroyBody(body);
			body=null;
		}
	}
}
