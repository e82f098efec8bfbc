/*
 * Collects reader activity into analytics requests for one shared logger. getInstance returns the
 * existing instance or builds a new one, and the constructor stores the new object in the static
 * field. So the first caller's app name, version, store, platform and user id stay fixed for the
 * process. Each method that sends data fills the event's slots, adds a timestamp and an
 * orientation code, and passes them to the request queue. Nothing leaves the device until
 * dispatchPendingEvents flushes that queue, and methods that only call trackPage queue no request
 * at all.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.Time;

public class AnalyticsLogger {

    /**
     * Set only by the constructor; null means no logger has been built yet.
     */
    private static AnalyticsLogger instance = null;

    /**
     * Owned by this instance and created once in the constructor; every queued event waits here
     * until a flush.
     */
    private AnalyticsRequestQueue requestQueue;

    // Analytics related variables
    private String appName;
    private String appVersion;
    private String userId;
    private String platform;
    private String deviceModel;
    private int sdkVersion;
    private int storeId;

    /**
     * Same as the overload below, but with a fixed tracking id. Once an instance exists, every
     * argument is ignored and that instance is returned, so a later call cannot change the user id
     * or store id.
     */
    public static AnalyticsLogger getInstance(Context context, String appName, String appVersion, int storeId, String platform, String userId) {
        if (instance == null) {
            return new AnalyticsLogger(context, appName, appVersion, "UA-YYYYYYYY-1", storeId, platform, userId);
        } else {
            return instance;
        }
    }

    public static AnalyticsLogger getInstance(Context context, String appName, String appVersion, String analyticsUID, int storeId, String platform,
            String userId) {
        if (instance == null) {
            return new AnalyticsLogger(context, appName, appVersion, analyticsUID, storeId, platform, userId);
        } else {
            return instance;
        }
    }

    /**
     * Device model and SDK level are read once here and attached to every event. Assigning
     * instance at the end is what makes later getInstance calls reuse this object.
     */
    protected AnalyticsLogger(Context context, String appName, String appVersion, String analyticsUID, int storeId, String platform, String userId) {

        this.appName = appName;
        this.appVersion = appVersion;
        this.storeId = storeId;
        this.platform = platform;
        this.userId = userId;
        this.deviceModel = Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK_INT;

        requestQueue = new AnalyticsRequestQueue();
        instance = this;
    }

    /**
     * Apart from the event type, home and subscription events leave issue, page, read time and
     * link at 0 and always send custom as false.
     */
    public void trackHomeOpened(int titleId, Configuration config) {
        trackPage("home");
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.appopened, titleId, 0, 0, 0, 0, userId, currentTimestamp(),
                orientationName(config), storeId, platform, false, deviceModel, sdkVersion, appVersion);
    }

    public void trackIssueOpened(String issueName, int titleId, Configuration config, int issueId, boolean custom) {
        trackPage("read_" + issueName);
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.issueopened, titleId, issueId, 0, 0, 0, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackIssueDownload(int titleId, Configuration config, int issueId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.issuedownload, titleId, issueId, 0, 0, 0, userId, currentTimestamp(), orientationName(config),
                storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    /**
     * readTime goes into the read-time slot unchanged; the logger does not convert its unit.
     */
    public void trackIssueReadTime(int titleId, Configuration config, int issueId, long readTime, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.issuereadtime, titleId, issueId, 0, readTime, 0, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    /**
     * The only event that fills both page number and read time. For example, page 12 read for 4000
     * gives PageNumber=12&ReadTime=4000 in the URL.
     */
    public void trackPageReadTime(int titleId, Configuration config, int issueId, int pageNumber, long readTime, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.pagereadtime, titleId, issueId, pageNumber, readTime, 0, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackSubscriptionShown(int titleId, Configuration config) {
        trackPage("home");
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.subscriptionshown, titleId, 0, 0, 0, 0, userId, currentTimestamp(), orientationName(config),
                storeId, platform, false, deviceModel, sdkVersion, appVersion);
    }

    /**
     * Link-based events (hyperlink, video, audio, gallery expanded and scrolled) put linkId in the
     * link slot and leave page and read time at 0.
     */
    public void trackHyperlinkClicked(int titleId, Configuration config, int issueId, int linkId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.hyperlinkclicked, titleId, issueId, 0, 0, linkId, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackVideoViewed(int titleId, Configuration config, int issueId, int linkId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.videoviewed, titleId, issueId, 0, 0, linkId, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackAudioPlayed(int titleId, Configuration config, int issueId, int linkId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.audioplayed, titleId, issueId, 0, 0, linkId, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackReadPressed(int titleId, Configuration config, int issueId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.readpressed, titleId, issueId, 0, 0, 0, userId, currentTimestamp(), orientationName(config),
                storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackPageClosed(int titleId, Configuration config, int issueId, int pageNumber, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.closedpage, titleId, issueId, pageNumber, 0, 0, userId, currentTimestamp(), orientationName(config),
                storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackGalleryExpanded(int titleId, Configuration config, int issueId, int linkId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.galleryexpanded, titleId, issueId, 0, 0, linkId, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackGalleryScrolled(int titleId, Configuration config, int issueId, int linkId, boolean custom) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.galleryscrolled, titleId, issueId, 0, 0, linkId, userId, currentTimestamp(),
                orientationName(config), storeId, platform, custom, deviceModel, sdkVersion, appVersion);
    }

    public void trackHomepagePreview(String issueName, int titleId, Configuration config, int issueId) {
        trackPage("preview_" + issueName);
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.homepagepreview, titleId, issueId, 0, 0, 0, userId, currentTimestamp(), orientationName(config),
                storeId, platform, false, deviceModel, sdkVersion, appVersion);
    }

    /**
     * Only builds a page name for trackPage; it queues no request.
     */
    public void trackCrossPromoClicked(String promoIssueName, String magGuid, Configuration config, int linkId) {
        trackPage("cross_promo_" + promoIssueName);
    }

    /**
     * Uses the longer queueRequest overload so the push platform id is sent; every other event
     * goes through the shorter overload, which sends 0 for it.
     */
    public void trackPushNotificationClicked(int titleId, Configuration config, int pushNotificationPlatformId) {
        requestQueue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.pushnotificationclicked, titleId, 0, 0, 0, 0, userId, currentTimestamp(), orientationName(config),
		    storeId, platform, false, deviceModel, sdkVersion, appVersion, pushNotificationPlatformId);
    }

    /**
     * This method and the purchase, register, share, view and restore methods below only build a
     * page name for trackPage and queue no request.
     */
    public void trackSubscribeStart(String issueName) {
        trackPage("subscribe_start_" + issueName);
    }

    public void trackSubscribeFailed() {
        trackPage("subscribe_failed");
    }

    public void trackSubscribeCancelled() {
        trackPage("subscribe_cancelled");
    }

    public void trackSubscribeSuccess(String issueName) {
        trackPage("subscribe_success_" + issueName);
    }

    public void trackPurchaseStart(String issueName) {
        trackPage("purchase_start_" + issueName);
    }

    public void trackRegisterSuccess() {
        trackPage("register_success");
    }

    public void trackRegisterFail() {
        trackPage("register_fail");
    }

    public void trackRegisterCancel() {
        trackPage("register_cancel");
    }

    public void trackShared(String issueName) {
        trackPage("shared_" + issueName);
    }

    public void trackPurchaseCancelled(String issueName) {
        trackPage("purchase_cancelled_" + issueName);
    }

    public void trackPurchaseFailed(String issueName) {
        trackPage("purchase_failed_" + issueName);
    }

    public void trackView(String docName) {
        trackPage("view_" + docName);
    }

    public void trackRestorePurchases() {
        trackPage("restore_purchases");
    }

    /**
     * flush returns at once and sends on its own thread, so events may still be pending after this
     * returns. Exceptions from flush are printed, not rethrown.
     */
    public void dispatchPendingEvents() {
        try {
            requestQueue.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doNothing(){

    }

    // Helper functions to collect data

    private void trackPage(String page) {
    }

    /**
     * Formats the current local time as an RFC 3339 string; false asks for the time of day as well
     * as the date. It is called per event, so each event carries the moment it was tracked, not
     * the moment it was sent.
     */
    private String currentTimestamp() {
        Time now = new Time();
        now.setToNow();
        return now.format3339(false);
    }

    /**
     * Maps the orientation to one letter for the URL, and config must not be null. Any other
     * value, such as undefined, gives the four-letter text "null", not a null reference.
     */
    private String orientationName(Configuration config) {
        String orientationName;

        switch (config.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            orientationName = "L";
            break;

        case Configuration.ORIENTATION_PORTRAIT:
            orientationName = "P";
            break;

        default:
            orientationName = "null";
        }

        return orientationName;
    }

    /**
     * Error page names nest under "error/"; for example, trackJsonNull("issues") gives
     * "error/json_null/issues".
     */
    private void trackError(String error) {
        trackPage("error/" + error);
    }

    public void trackJsonNull(String tag) {
        trackError("json_null/" + tag);
    }

    public void trackDownloadFail(String tag) {
        trackError("download_fail/" + tag);
    }

    public void trackServerFalse(String tag) {
        trackError("server_false/" + tag);
    }

    public void trackJsonParseError(String tag) {
        trackError("json_parse/" + tag);
    }

    public void trackJsonObjectParseError(String tag) {
        trackError("json_object_parse/" + tag);
    }
}
