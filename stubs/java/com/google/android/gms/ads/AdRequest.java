// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members this app calls,
// written from its calls. A request carries nothing since no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
