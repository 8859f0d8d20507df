// Stand-in for the Appjolt SDK: init does nothing here.
package com.appjolt.sdk;

import android.app.Activity;

public class Appjolt {

	public static void init(Activity activity) {
	}
}
