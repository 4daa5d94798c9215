// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members this app calls,
// written from its calls. The callbacks the app overrides; the stand-in never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
