package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' entry point (GoogleAnalytics, obfuscated as "c" in the client the
 * app was built against). Keeps one tracker per tracking id; hits go nowhere but the log.
 */
public class c {

    private static c instance;

    private final Map<String, h> trackers = new HashMap<>();

    /** getInstance(Context) */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** newTracker(String trackingId) */
    public synchronized h a(String trackingId) {
        h tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new h(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
