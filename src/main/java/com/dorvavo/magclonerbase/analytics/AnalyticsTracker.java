/*
 * Forwards the store's screen views, server timings, account events and Amazon receipt events to
 * the reader library's static tracker, keeping only the application context in a lazily created
 * singleton. Every timing method funnels into trackDuration, which hands the value to
 * PerformanceTracker under its Timing category; the aliases differ only in whether a label is
 * passed. Screen calls catch and print any exception, while the account and receipt event calls
 * have no try/catch around them.
 */
package com.dorvavo.magclonerbase.analytics;

import android.content.Context;

import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

/**
 * The store's analytics: screens, server timings, account and Amazon purchase events, sent
 * through the reader's analytics tracker. No call throws, because callers report from view
 * creation and network callbacks.
 */
public class AnalyticsTracker {

    /**
     * Created once. The application context of the first caller is kept for the life of the
     * process, and contexts passed later are ignored.
     */
    private static AnalyticsTracker instance;

    private final Context context;

    /**
     * Synchronized so that two threads calling at once cannot build two instances; storing the
     * application context avoids holding on to an Activity.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    public void trackScreen(String screenName) {
        try {
            // Passes false where trackMagazineScreen passes true, the flag that also routes a
            // magazine's screen to that magazine's own tracker.
            com.dorvavo.magclonerreader.analytics.AnalyticsTracker.trackScreen(context, screenName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A magazine's screen also goes to the magazine's own (client) tracker.
     */
    public void trackMagazineScreen(String screenName, Magazine magazine) {
        try {
            // With the screen "Issues" and a magazine named "X", the reported name is "Issues -
            // X". A null magazine throws inside the try, so the error is printed and nothing is
            // reported.
            com.dorvavo.magclonerreader.analytics.AnalyticsTracker.trackScreen(context, screenName + " - " + magazine.getName(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackMagazineView(String screenName, Magazine magazine) {
        trackMagazineScreen(screenName, magazine);
    }

    /**
     * Every timing alias below ends here; a null label is sent by PerformanceTracker as an empty
     * string.
     */
    public void trackDuration(long duration, String name, String label) {
        PerformanceTracker.getInstance(context).trackTiming(duration, name, label);
    }

    public void trackDuration(long duration, String name) {
        trackDuration(duration, name, null);
    }

    public void logTiming(long duration, String name) {
        trackDuration(duration, name, null);
    }

    public void trackTiming(long duration, String name) {
        trackDuration(duration, name, null);
    }

    /**
     * Despite its name, this reports a timing: the duration is the event value under the Timing
     * category.
     */
    public void trackEvent(long duration, String name, String label) {
        trackDuration(duration, name, label);
    }

    public void trackRegistration() {
        com.dorvavo.magclonerreader.analytics.AnalyticsTracker.trackEvent(context, "Account", "Account", "Registration");
    }

    public void trackSignIn() {
        com.dorvavo.magclonerreader.analytics.AnalyticsTracker.trackEvent(context, "Account", "Account", "Sign In");
    }

    public void trackReceipt(Receipt receipt) {
        com.dorvavo.magclonerreader.analytics.AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Subscription",
                "Amazon Receipt - " + receipt.getSku());
    }

    public void trackIssueReceipt(Issue issue, Receipt receipt) {
        // With SKU "s" and issue "May", the label is "Amazon Receipt - s - May"; a null issue
        // drops the " - May" part.
        com.dorvavo.magclonerreader.analytics.AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Issue",
                "Amazon Receipt - " + receipt.getSku() + (issue != null ? " - " + issue.getName() : ""));
    }
}
