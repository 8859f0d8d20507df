package com.peltavel.construction;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The game's stored settings (level unlocks "p<pack>l<level>", "firstrun", "sound", the last
 * "collision" impulse) and its debug log. new F(context) must run before any static call.
 */
public class F {
	private static SharedPreferences preferences;

	public F(Context context) {
		preferences = context.getSharedPreferences("construction", Context.MODE_PRIVATE);
	}

	public static boolean getValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void savePre(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void savePre(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public static void d(String tag, float value) {
		Log.d(tag, String.valueOf(value));
	}
}
