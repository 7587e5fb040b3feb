// Stand-in for the in-app billing helper's inventory (Google Play billing): the purchases owned,
// by product; the billing stand-in's inventory holds none.
package com.bravalia.quadword.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		// Always null here, as nothing ever fills the map.
		return purchases.get(sku);
	}
}
