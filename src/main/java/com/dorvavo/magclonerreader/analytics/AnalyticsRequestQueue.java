/*
 * Turns analytics events into GET URLs and holds them in a list until a flush, which sends them on
 * a background thread. queueRequest appends each event's parameters to ANALYTICS_URL. flush starts
 * a FlushThread, which locks on the queue object, tries every pending URL and removes only those
 * that succeeded. A URL whose send fails stays in the list and is tried again on the next flush.
 */
package com.dorvavo.magclonerreader.analytics;

import android.net.Uri;

import com.dorvavo.magclonerreader.network.BaseApi;
import com.dorvavo.magclonerreader.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsRequestQueue {

    /**
     * Ends with '?', so queueRequest appends the first parameter directly without a separator.
     */
    private static final String ANALYTICS_URL = BaseApi.serverUrl("http://analytics.example/request.aspx?");

    /**
     * The constant's name is sent as the Title parameter, so renaming a constant changes what the
     * server receives.
     */
    public enum AnalyticsEvent {
        appopened,
        issueopened,
        issuedownload,
        issuereadtime,
        pagereadtime,
        bannerclicked,
        subscriptionbannerclicked,
        bannerdisplayed,
        subscriptionshown,
        hyperlinkclicked,
        videoviewed,
        audioplayed,
        readpressed,
        closedpage,
        crosspromoclicked,
        galleryexpanded,
        galleryscrolled,
        homepagepreview,
        homepagecontents,
        pushnotificationclicked
    }

    /**
     * Created on the first queueRequest; before that it is null, which flush treats as empty. The
     * copy-on-write list lets the flush thread iterate while callers keep adding.
     */
    private CopyOnWriteArrayList<String> pendingUrls;

    /**
     * Returns without starting a thread when nothing is queued; otherwise each call starts a new
     * thread, which waits for the one before it to finish, so a URL is not sent twice.
     */
    public void flush() {
        if (pendingUrls == null || pendingUrls.size() == 0)
            return;

        new FlushThread().start();
    }

    /**
     * Only device is URL-encoded; the other strings, such as userGuid, date and platform, are
     * appended as given. custom is sent as 1 or 0. Any exception while building, such as one from
     * a null title, drops the event silently.
     */
    public void queueRequest(AnalyticsEvent title, int titleId, int issueId, int pageNumber, long readTime,
            int linkId, String userGuid, String date, String orientation, int storeId, String platform,
            boolean custom, String device, int osVersion, String appversion, int pushnotificationplatformid) {

        try {
            String url = new StringBuilder()
                    .append(ANALYTICS_URL)
                    .append("Title=").append(title.toString())
                    .append("&titleid=").append(titleId)
                    .append("&issueid=").append(issueId)
                    .append("&PageNumber=").append(pageNumber)
                    .append("&ReadTime=").append(readTime)
                    .append("&LinkID=").append(linkId)
                    .append("&UserGuid=").append(userGuid)
                    .append("&date=").append(date)
                    .append("&orientation=").append(orientation)
                    .append("&storeid=").append(storeId)
                    .append("&custom=").append(custom ? 1 : 0)
                    .append("&device=").append(Uri.encode(device))
                    .append("&osversion=").append(osVersion)
                    .append("&appversion=").append(appversion)
                    .append("&platform=").append(platform)
						    .append("&pushnotificationplatformid=").append(pushnotificationplatformid)
                    .toString();

            if (pendingUrls == null) {
                pendingUrls = new CopyOnWriteArrayList<String>();
            }
            pendingUrls.add(url);

        } catch (Exception e) {
        }
    }

    /**
     * Sends 0 as the push notification platform id.
     */
    public void queueRequest(AnalyticsEvent title, int titleId, int issueId, int pageNumber, long readTime,
            int linkId, String userGuid, String date, String orientation, int storeId, String platform,
            boolean custom, String device, int osVersion, String appversion) {

        queueRequest(title, titleId, issueId, pageNumber, readTime, linkId, userGuid, date,
                orientation, storeId, platform, custom, device, osVersion, appversion, 0);
    }

    private class FlushThread extends Thread {

        public void run() {
            // The lock also covers removeAll, so one thread's removals are finished before the
            // next thread starts iterating.
            synchronized (AnalyticsRequestQueue.this) {
                try {
                    ArrayList<String> urlsToRemove = new ArrayList<String>();
                    // The loop walks the list as it was when it began, so URLs queued meanwhile
                    // wait for the next flush; the sent ones are removed together after it.
                    for (String url : pendingUrls) {
                        if (sendRequest(url)) {
                            urlsToRemove.add(url);
                        }
                    }

                    // Only successful URLs are removed; failed ones remain for the next flush.
                    pendingUrls.removeAll(urlsToRemove);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A send succeeds when the connection opens and the whole response is read without an
         * exception; the body is read and then discarded. An HTTP error status makes
         * getInputStream throw, so it counts as a failure. disconnect runs in finally on both
         * paths.
         */
        private boolean sendRequest(String urlString) {
            InputStream in = null;
            HttpURLConnection ucon = null;

            DebugLog.verbose("Analytics", urlString);
            try {
                URL url = new URL(urlString);
                ucon = (HttpURLConnection) url.openConnection();
                ucon.addRequestProperty("content-type", "application/json; charset=utf8");
                in = ucon.getInputStream();

                BufferedReader rd = new BufferedReader(new InputStreamReader(in), 8192);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line + '\n');
                }
                in.close();

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ucon != null)
                    ucon.disconnect();
            }

            return false;
        }
    }
}
