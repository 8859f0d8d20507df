// Stand-in for the Kidoz feed view: it keeps its listener and shows nothing.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.interfaces.IOnFeedViewEventListener;

public class FeedView {

	private IOnFeedViewEventListener listener;

	public static class Builder {

		public Builder(Activity activity) {
		}

		public FeedView build() {
			return new FeedView();
		}
	}

	public void setOnFeedViewEventListener(IOnFeedViewEventListener l) {
		listener = l;
	}

	public void showView() {
	}
}
