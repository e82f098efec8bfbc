package com.dorvavo.magclonerreader.reader.interfaces;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;

/**
 * Logs the reader leaving one page for another: the page left counts as closed. A negative page
 * is none, as when the reader opens.
 */
public class ReaderLauncher {

    private static final String TAG = "ReaderLauncher";

    public static void recordPageSwitch(Context context, int fromPage, int toPage, Issue issue, boolean isCustom) {
        DebugLog.verbose(TAG, "Page " + fromPage + " -> " + toPage);
        if (fromPage < 0) {
            return;
        }
        AppUtils.getAnalyticsLogger(context).trackPageClosed(issue.getTitleId(), context.getResources().getConfiguration(),
                issue.getId(), fromPage, isCustom);
    }
}
