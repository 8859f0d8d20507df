/*
 * Keeps decorative sprites in a list so they can be attached to the scene together and later
 * detached, stripped of entity modifiers and disposed together.
 */
package com.peltavel.models;

import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class DecorateSprites 
{
	ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	Scene scene;
	public DecorateSprites(Scene scene)
	{
		this.scene = scene;
	}
	
	public void addSprite(Sprite sp)
	{
		sprites.add(sp);
	}
	public void dispose()
	{
		for(int i = 0; i < sprites.size(); i++)
		{
			scene.detachChild(sprites.get(i));
			sprites.get(i).clearEntityModifiers();
			sprites.get(i).dispose();
		}
		// Emptying the list makes a second dispose do nothing.
		sprites.clear();
	}
	
	public void attachSprites()
	{
		for(int i = 0; i < sprites.size(); i++)
		{
			scene.attachChild(sprites.get(i));
		}
	}
}
