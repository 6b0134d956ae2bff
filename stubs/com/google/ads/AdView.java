// Stand-in for the AdMob banner view, an ad service that is not rebuilt here: it takes the
// banner's place in the layout and shows no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Fetches and shows no ad here, unlike AdMob, which requests one for the ad unit.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
