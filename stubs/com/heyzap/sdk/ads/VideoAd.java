// Stand-in for the Heyzap video ad: none is ever available here.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class VideoAd {

	public static void fetch() {
	}

	public static boolean isAvailable() {
		return false;
	}

	public static void display(Activity activity) {
	}
}
