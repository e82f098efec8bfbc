package com.dorvavo.magclonerbase.analytics;

import android.content.Context;

import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;

/**
 * Reports how long server calls take, as timing events of the reader's analytics tracker.
 */
public class PerformanceTracker {

    public static final String CATEGORY_TIMING = "Timing";

    private static PerformanceTracker instance;

    private final Context context;

    public static synchronized PerformanceTracker getInstance(Context context) {
        if (instance == null) {
            instance = new PerformanceTracker(context.getApplicationContext());
        }
        return instance;
    }

    private PerformanceTracker(Context context) {
        this.context = context;
    }

    /**
     * @param duration milliseconds the call took
     * @param name the server call
     * @param label what it was made for, or null
     */
    public void trackTiming(long duration, String name, String label) {
        // Analytics must never break the screen that reports to it.
        try {
            AnalyticsTracker.trackEvent(context, CATEGORY_TIMING, name, label != null ? label : "", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
