// Stand-in for the Supersonic ads interstitial listener.
package com.supersonicads.sdk.listeners;

public interface OnInterstitialListener {

	void onInterstitialAvailability(boolean isAdAvailable);

	void onInterstitialInitSuccess();

	void onInterstitialInitFail(String errMsg);

	void onInterstitialShowSuccess();

	void onInterstitialShowFail(String errMsg);

	void onInterstitialAdClicked();

	void onInterstitialAdClosed();
}
