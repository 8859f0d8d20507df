// Stand-in for the Supersonic ads rewarded video listener.
package com.supersonicads.sdk.listeners;

import com.supersonicads.sdk.data.AdUnitsReady;

public interface OnRewardedVideoListener {

	void onRVNoMoreOffers();

	void onRVGeneric(String event_name, String param);

	void onRVAdCredited(int creditGiven);

	void onRVAdClosed();

	void onRVInitSuccess(AdUnitsReady aur);

	void onRVInitFail(String description);

	void onRVAdOpened();
}
