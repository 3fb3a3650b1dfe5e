// Stand-in for the Google Mobile Ads full-screen ad; it never loads an ad, so the listener is
// never called and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/** Serves no ad: onAdLoaded is never called. */
	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
