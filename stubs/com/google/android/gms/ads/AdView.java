/*
 * Stand-in for Google Play services' AdView (com.google.android.gms.ads), which no registry
 * serves: an empty view that takes the ad settings and never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private String mAdUnitId;
	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
	}

	/** Keeps the ad unit id; nothing is fetched with it. */
	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/** Keeps the ad size; the view stays empty. */
	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	/** Does nothing: no ad is loaded. */
	public void loadAd(AdRequest request) {
	}

	/** Does nothing. */
	public void pause() {
	}

	/** Does nothing. */
	public void resume() {
	}

	/** Does nothing. */
	public void destroy() {
	}
}
