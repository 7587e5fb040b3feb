// Stand-in for Google Play services' api client: there is no Play services connection here, so it
// is never connected.
package com.google.android.gms.common.api;

/**
 * Made with new here; the real client is abstract and comes from its Builder.
 */
public class GoogleApiClient {

	public boolean isConnected() {
		return false;
	}
}
