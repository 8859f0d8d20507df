// Stand-in for the Unity Ads SDK: init only keeps its listener, and no ad can ever show here.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

	public interface IUnityAdsListener {
	}

	private static IUnityAdsListener listener;

	public static void init(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
	}

	public static boolean canShow() {
		return false;
	}

	public static boolean canShowAds() {
		return false;
	}

	public static void show() {
	}
}
