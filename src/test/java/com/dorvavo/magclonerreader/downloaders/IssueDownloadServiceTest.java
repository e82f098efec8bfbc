/*
 * Queues issue downloads through a DownloadManager registered the way the library screens register
 * it, then checks the files written to disk, the notifications posted under each issue's id and
 * the request log of the local MagazineServer. Each test starts from DownloadTestSupport.setUp,
 * which turns on Wi-Fi, records where the request log stands and clears the app-wide downloader
 * and API singletons, so getService() hands out fresh downloaders. A download counts as finished
 * once ShadowNotificationManager holds a notification whose id is the issue id. A cancel counts as
 * having worked when the number of high-resolution page requests stops growing.
 */
package com.dorvavo.magclonerreader.downloaders;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Handler;

import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownload;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.ui.UiHandler;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads queued the way the screens queue them: through the DownloadManager of a registered
 * screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadServiceTest {

    private Application context;
    /**
     * Completion is detected by a notification keyed by issue id appearing here, and a cancel by
     * none appearing.
     */
    private ShadowNotificationManager notifications;
    /**
     * Filled on the main looper by the UiHandler's listener, one entry per update, so the same id
     * can appear more than once.
     */
    private final ArrayList<Integer> updates = new ArrayList<>();
    private DownloadManager downloadManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Must run before the DownloadManager is built, so that the singletons it reaches are
        // created again for this test and the device is already on Wi-Fi.
        DownloadTestSupport.setUp(context);
        notifications = shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE));
        // as the library screens register: no page handler, a UiHandler for their listener
        downloadManager = new DownloadManager(new DownloadManager.DownloadCallbacks() {
            @Override
            public Handler getPageHandler() {
                // The library screens show no pages, so they give no page handler.
                return null;
            }

            @Override
            public Handler getHideHandler() {
                // Each call builds a new UiHandler, but every one of them appends to the same
                // updates list.
                return new UiHandler(new DownloadListener() {
                    @Override
                    public void onIssueUpdated(int issueId) {
                        updates.add(issueId);
                    }
                });
            }

            // Left empty so that every download in these tests is started explicitly through
            // getIssueDownloader().
            @Override
            public void startDownloadIfNeeded() {
            }
        });
        // Every getService() call below comes after this registration.
        downloadManager.register(context);
    }

    @Test
    public void printIssueDownloadsEveryPageAndMediaThenTheQueuedIssueFollows() throws Exception {
        // Both issues come from the server, so their ids and page counts match the files it
        // serves; 1011 is queued behind 1012.
        final Issue issue = DownloadTestSupport.fetchIssue(context, 1012);
        final Issue next = DownloadTestSupport.fetchIssue(context, 1011);
        // the setting that lets print issues fetch their video and audio
        PrefsStore.getPrefs(context).edit().putBoolean("downloadvideos", true).commit();
        downloadManager.getService().getIssueDownloader().downloadFromPage(issue, false, 0);
        // Queued while 1012 is still downloading, so the assertion after it expects the first
        // issue, not the second, to be active.
        downloadManager.getService().getIssueDownloader().downloadFromPage(next, false, 0);
        assertTrue(downloadManager.getService().getIssueDownloader().isDownloading(issue));

        waitForCompletionNotice(issue);
        String folder = IssueFiles.getIssuePath(context, issue);
        // Page indexes run from 0 to getNumberOfPages() - 1, and each one needs a file in both the
        // high and the low folder.
        for (int page = 0; page < issue.getNumberOfPages(); page++) {
            assertTrue(new File(folder + "/high/" + IssueFiles.pageFileName4(page)).exists());
            assertTrue(new File(folder + "/low/" + IssueFiles.pageFileName4(page)).exists());
        }
        // Both the video and the audio file land in the video folder, named by urlToFileName from
        // their server paths.
        assertTrue(new File(folder + "/video/" + IssueFiles.urlToFileName("media/highlights.mp4")).exists());
        assertTrue(new File(folder + "/video/" + IssueFiles.urlToFileName("media/chant.mp3")).exists());
        assertEquals(100, IssueFiles.countDownloadedPercent(context, issue));
        // Shows that the hide handler's listener was told about the issue while it downloaded.
        assertTrue(updates.contains(issue.getId()));

        // The queued issue gets its notice only after the first one has finished, so this proves
        // the queue moved on.
        waitForCompletionNotice(next);
        assertEquals(100, IssueFiles.countDownloadedPercent(context, next));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        final Issue issue = DownloadTestSupport.fetchIssue(context, 1013);
        downloadManager.getService().getIssueDownloader().downloadFromPage(issue, false, 0);
        // Cancelling only after the first high page has been requested makes the cancel hit a
        // download that is already running.
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DownloadTestSupport.pagesRequested(issue, "high").isEmpty();
            }
        });
        downloadManager.getService().getIssueDownloader().cancelIssue(issue);
        // isDownloading turns false at once, without idling the looper.
        assertFalse(downloadManager.getService().getIssueDownloader().isDownloading(issue));

        // The first sleep lets requests already in flight land; a count that stays the same across
        // the second sleep means no page was requested after the cancel.
        Thread.sleep(2500);
        int requested = DownloadTestSupport.pagesRequested(issue, "high").size();
        Thread.sleep(1500);
        assertEquals(requested, DownloadTestSupport.pagesRequested(issue, "high").size());
        // Retries are counted too, since pagesRequested counts requests and not distinct pages; a
        // count below the page total shows the download stopped short.
        assertTrue(requested < issue.getNumberOfPages());
        // A cancelled issue must never get the completion notice.
        assertEquals(null, notifications.getNotification(issue.getId()));
    }

    /**
     * Cancelled, then started again while the pages already under way finish before the
     * issue's links answer, as when the reader resumes a download stopped by a lost Wi-Fi.
     */
    @Test
    public void pagesUnderWayAtACancelDoNotCountInTheDownloadStartedAgain() throws Exception {
        final Issue issue = DownloadTestSupport.fetchIssue(context, 1013);
        PrintIssueDownload downloader = downloadManager.getService().getIssueDownloader();
        downloader.downloadFromPage(issue, false, 0);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DownloadTestSupport.pagesRequested(issue, "high").isEmpty();
            }
        });
        // getDownloadedCount() is read straight after cancelAll, before the requests still in
        // flight finish, and goes to resume together with the start page 0 that downloadFromPage
        // was given.
        downloader.cancelAll();
        downloader.resume(issue, downloader.getDownloadedCount(), 0);
        // Lets the pages that were under way at the cancel arrive while the resumed download is
        // running.
        Thread.sleep(2500);

        waitForCompletionNotice(issue);
        assertEquals(100, IssueFiles.countDownloadedPercent(context, issue));
    }

    @Test
    public void aCustomIssueCancelledBeforeItsLinksAnswerFetchesNoPage() throws Exception {
        Issue issue = DownloadTestSupport.fetchIssue(context, 1014);
        // The custom issue is built from the print issue with the same id, so its page requests
        // fall under that id's custom folder.
        CustomIssue customIssue = new CustomIssueRepository(context).fetchIssue(issue);
        CustomIssueDownload downloader = downloadManager.getService().getCustomIssueDownloader();
        downloader.download(customIssue, false);
        // Volley answers only when the main looper is idled, and nothing idles it between these
        // two calls, so the cancel comes before any answer to the links request.
        downloader.cancelIssue(customIssue);

        final long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after three seconds; until then waitFor keeps idling the
        // main looper, so any answer still pending gets delivered.
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        // A request for even one page under the custom folder fails this check.
        assertTrue(DownloadTestSupport.pagesRequested(issue, "custom").isEmpty());
    }

    private void waitForCompletionNotice(final Issue issue) throws Exception {
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return notifications.getNotification(issue.getId()) != null;
            }
        });
    }
}
