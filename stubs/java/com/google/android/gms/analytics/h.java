package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (obfuscated as "h"). It holds the screen and app fields
 * and writes each hit, with those fields added, to the log instead of sending it.
 */
public class h {

    private final Map<String, String> fields = new HashMap<>();

    h(String trackingId) {
        fields.put("&tid", trackingId);
    }

    /** setScreenName(String) */
    public void b(String screenName) {
        fields.put("&cd", screenName);
    }

    /** send(Map) */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        Log.v("GAv4", "hit " + sent);
    }

    /** setAppName(String) */
    public void n(String appName) {
        fields.put("&an", appName);
    }

    /** setAppId(String) */
    public void m(String appId) {
        fields.put("&aid", appId);
    }

    /** setAppVersion(String) */
    public void p(String appVersion) {
        fields.put("&av", appVersion);
    }
}
