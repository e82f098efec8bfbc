/*
 * Helpers for the reader tests. downloadIssue fetches an issue, downloads it through the app's
 * issue downloader and blocks until the download is done. draw steps the main looper and renders
 * the window's decor view into a bitmap. find searches the activity's content view for a view of a
 * given class. downloadIssue calls DownloadTestSupport.setUp before fetching, so a test can call
 * it with no setup of its own.
 */
package com.dorvavo.magclonerreader.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * An issue downloaded from the server stand-in through the app's downloader, and a reader window
 * drawn so that its bar animations run to their end.
 */
public class ReaderTestSupport {

    /**
     * Starts the download from page 0, with false as the second argument, then polls. It waits
     * until the issue's files count as 100 percent downloaded and the downloader no longer reports
     * the issue as downloading. Both conditions are needed, so the method returns only after the
     * files are complete and the downloader is done with the issue.
     */
    public static Issue downloadIssue(final Context context, int issueId) throws Exception {
        DownloadTestSupport.setUp(context);
        final Issue issue = DownloadTestSupport.fetchIssue(context, issueId);
        IssueDownloadService.getInstance(context).getIssueDownloader().downloadFromPage(issue, false, 0);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IssueFiles.countDownloadedPercent(context, issue) == 100
                        && !IssueDownloadService.getInstance(context).getIssueDownloader().isDownloading(issue);
            }
        });
        return issue;
    }

    /**
     * Lets a second pass, then draws the window, so started view animations finish.
     */
    public static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        // Runs three rounds of 600 ms main-looper idling followed by a draw. Each round lets
        // animations started by an earlier draw move on, and only the last bitmap is returned.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Math.max(1, ...) keeps the bitmap at least 1x1. createBitmap rejects a zero width or
            // height, which a window not yet laid out would have.
            bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * The last view of that class in the activity's content, depth first.
     */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find((ViewGroup) activity.findViewById(android.R.id.content), type);
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Walks the children from last to first and searches each subtree before testing its root.
        // So the last-added, deepest match wins: a matching view inside a matching container is
        // returned instead of the container.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            T found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        // Null when nothing in this group or below it matches.
        return null;
    }
}
