/*
 * Contract through which the game drives any vehicle: it sets input flags and control values, and
 * reads back camera target, offsets, wheel speed and target contact.
 */
package com.peltavel.models;

import org.andengine.entity.sprite.Sprite;

public interface IModel {
	public void setTouchDown(boolean value);
	public void setActive(boolean value);
	public void setAhead(boolean value);
	public boolean isActive();
	public boolean[] getControlType();
	public void onControl(float pValueX, float pValueY);
	public Sprite getCameraTargetSprite();
	public void attachSprites();
	public void setTargetSprite(Sprite sprite);
	public void dispose();
	public boolean isGetTarget();
	public int getCameraOffsetX();
	public int getCameraOffsetY();
	public float getWheelSpeed();
}
