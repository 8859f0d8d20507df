// Stand-in for the Supersonic ads publisher: init calls keep their listener, no ad is ever available or shown.
package com.supersonicads.sdk;

import java.util.Map;

import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;

public class SSAPublisher {

	private OnInterstitialListener interstitialListener;
	private OnRewardedVideoListener rewardedVideoListener;

	public void initInterstitial(String appKey, String userId, Map<String, String> extraParams,
			OnInterstitialListener listener) {
		// The listener is kept but never called, unlike the Supersonic SDK, which reports init
		// results to it.
		interstitialListener = listener;
	}

	public void initRewardedVideo(String appKey, String userId, Map<String, String> extraParams,
			OnRewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public void showOfferWall(String appKey, String userId, Map<String, String> extraParams,
			OnOfferWallListener listener) {
	}

	public boolean isInterstitialAdAvailable() {
		return false;
	}

	public void showInterstitial() {
	}

	public void showRewardedVideo() {
	}
}
