// Stand-in for Google Analytics' Tracker: nothing leaves the device; it keeps each hit it is sent,
// with the screen name set at the time, so they can be read back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private String screenName;
	private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> copy = new HashMap<String, String>(hit);
		if (screenName != null) {
			// Kept under "screen"; the real tracker sends it as the &cd parameter.
			copy.put("screen", screenName);
		}
		sent.add(copy);
	}

	public List<Map<String, String>> getSent() {
		return sent;
	}
}
