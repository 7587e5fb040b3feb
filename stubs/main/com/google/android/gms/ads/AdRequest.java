// Stand-in for Google Mobile Ads' AdRequest: no ad service here; only the members MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/**
		 * The device id is dropped; the real builder records it so that device gets test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
