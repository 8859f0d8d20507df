// Stand-in for the Heyzap ads SDK entry point: starting it does nothing here.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

	public static void start(String publisherId, Activity activity) {
	}
}
