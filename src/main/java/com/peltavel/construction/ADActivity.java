package com.peltavel.construction;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The game's own full-screen house ad, shown when no network ad can show. Back closes it.
 */
public class ADActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView ad = new ImageView(this);
		ad.setScaleType(ImageView.ScaleType.FIT_XY);
		ad.setImageResource(R.drawable.house_ad);
		setContentView(ad);
	}
}
