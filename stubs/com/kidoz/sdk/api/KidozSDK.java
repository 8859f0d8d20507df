// Stand-in for the Kidoz SDK entry point: logging and init do nothing here.
package com.kidoz.sdk.api;

import android.app.Activity;

public class KidozSDK {

	public static void setLoggingEnabled(boolean enabled) {
	}

	public static void initialize(Activity activity, String publisherId, String securityToken) {
	}
}
