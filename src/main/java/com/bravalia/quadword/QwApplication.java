/*
 * Application subclass that hands out analytics trackers, creating each one lazily on first
 * request and returning the same instance for that name afterwards.
 */
package com.bravalia.quadword;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class: it keeps one analytics tracker per tracker name.
 */
public class QwApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so two threads asking for the same name at once get one Tracker, not one each.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name)) {
			trackers.put(name, new Tracker());
		}
		return trackers.get(name);
	}
}
