// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members this app calls,
// written from its calls. An empty FrameLayout: it shows nothing and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		// no ad is ever loaded
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
