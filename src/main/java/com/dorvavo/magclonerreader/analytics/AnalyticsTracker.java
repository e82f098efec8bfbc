/*
 * Sends screen views and events through the Google Analytics library when the user has analytics
 * turned on. Every public tracking call first checks PrefsStore.isAnalyticsEnabled. It then asks
 * createTracker for a tracker by id, configured with the app name, app id and version name.
 * trackScreen can also send to a second, client tracker. initExceptionReporting installs a
 * reporter as the default uncaught exception handler and formats each report with a full stack
 * trace.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.h;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.BuildConfig;
import com.dorvavo.magclonerreader.util.PrefsStore;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsTracker {

    public static final String SCREEN_HOMEPAGE = "Homepage";
    public static final String PREFIX_READ_ISSUE = "Read Issue - ";
    public static final String PREFIX_READ_CUSTOM_ISSUE = "Read Custom Issue - ";

    private static final String DEFAULT_TRACKER_ID = "UA-XXXXXXXX-1";

    /**
     * With trackCustom set, the screen is sent to the default tracker and then to the client
     * tracker, if one is configured.
     */
    public static void trackScreen(Context context, String screenName, boolean trackCustom) {

        if(PrefsStore.isAnalyticsEnabled(context)) {
            h tracker = getDefaultTracker(context);
            tracker.b(screenName);
            tracker.a(new d.a().a());

            if(trackCustom) {
                tracker = getClientTracker(context);
                if(tracker != null) {
                    tracker.b(screenName);
                    tracker.a(new d.a().a());
                }
            }
        }
    }

    public static void trackEvent(Context context, String category, String action, String label, long value) {

        if(PrefsStore.isAnalyticsEnabled(context)) {
            h tracker = getDefaultTracker(context);
            tracker.a(new d.b()
                    .a(category)
                    .b(action)
                    .c(label)
                    .a(value)
                    .a());
        }

    }

    /**
     * The only trackEvent overload that catches exceptions; the other two let them reach the
     * caller.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        try {

            if(PrefsStore.isAnalyticsEnabled(context)) {
                h tracker = getDefaultTracker(context);
                tracker.a(new d.b()
                        .a(category)
                        .b(action)
                        .c(label)
                        .a());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void trackEvent(Context context, String category, String action) {

        if(PrefsStore.isAnalyticsEnabled(context)) {
            h tracker = getDefaultTracker(context);
            tracker.a(new d.b()
                    .a(category)
                    .b(action)
                    .a());
        }

    }

    /**
     * A blank client_tracker_id resource means there is no client tracker: null is returned and
     * trackScreen sends only to the default tracker.
     */
    private static synchronized com.google.android.gms.analytics.h getClientTracker(Context context) {
        String id = context.getString(AppResources.StringRes.client_tracker_id);
        if (id.equals("")) {
            return null;
        } else {
            return createTracker(context, id);
        }
    }

    private static synchronized com.google.android.gms.analytics.h getDefaultTracker(Context context) {
        return createTracker(context, DEFAULT_TRACKER_ID);
    }

    /**
     * Runs on every tracking call, so the app name, app id and version are passed again each time.
     * As static synchronized methods, this and the two getters share the class lock.
     */
    private static synchronized com.google.android.gms.analytics.h createTracker(Context context, String id) {
        com.google.android.gms.analytics.c analytics = com.google.android.gms.analytics.c.a(context);
        h tracker = analytics.a(id);
        tracker.n(context.getResources().getString(AppResources.StringRes.analytics_app_name));
        tracker.m(context.getResources().getString(AppResources.StringRes.analytics_app_id));
        tracker.p(BuildConfig.VERSION_NAME);
        return tracker;
    }


    /**
     * Produces text such as "Thread: main, Exception: " followed by the throwable's full printed
     * stack trace, causes included.
     */
    private static class StackTraceExceptionParser implements com.google.android.gms.analytics.a {

        @Override
        public String a(String thread, Throwable t) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);

            return "Thread: " + thread + ", Exception: " + sw.toString();
        }
    }

    /**
     * The current default handler is read before the new one is installed, so the reporter is
     * given the handler it replaces. Each call wraps whatever handler is the default at that
     * moment, so calling this twice nests one reporter inside another.
     */
    public static void initExceptionReporting(Context context) {
        com.google.android.gms.analytics.b exceptionReporter = new com.google.android.gms.analytics.b(getDefaultTracker(context),
                Thread.getDefaultUncaughtExceptionHandler(), context);

        // Report uncaught exceptions with their full stack trace.
        exceptionReporter.a(new StackTraceExceptionParser());
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    }
}
