package com.peltavel.construction;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The device screen's size in pixels and its density, read from the activity.
 */
public class ScreenAttributes {
	public int width;
	public int height;
	public float density;

	public ScreenAttributes(Activity activity) {
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		density = displayMetrics.density;
	}
}
