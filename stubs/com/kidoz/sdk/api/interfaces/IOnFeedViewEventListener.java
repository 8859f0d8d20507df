// Stand-in for the Kidoz feed view listener.
package com.kidoz.sdk.api.interfaces;

public interface IOnFeedViewEventListener {

	void onReadyToShow();

	void onDismissView();
}
