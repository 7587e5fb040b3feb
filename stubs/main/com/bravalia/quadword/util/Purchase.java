// Stand-in for the in-app billing helper's purchase record (Google Play billing): the product and
// the developer payload it was bought with.
package com.bravalia.quadword.util;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	/**
	 * Takes the fields directly; the real record parses them from the store's signed JSON.
	 */
	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
