// Stand-in for the Supersonic ads offer wall listener.
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {

	boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

	void onOWAdClosed();

	void onOWShowSuccess();

	void onOWShowFail(String errMsg);

	void onOWGeneric(String event_name, String param);

	void onGetOWCreditsFailed(String errMsg);
}
