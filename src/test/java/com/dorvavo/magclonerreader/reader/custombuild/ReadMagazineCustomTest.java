/*
 * Drives issue 1014 from the library cover, through its download, to reading. Opening an issue
 * that is not on the device shows a choice, and picking item 0 must start CustomDownloadDialog.
 * That dialog moves its progress bar and then finishes itself, after which opening the same cover
 * must start ReadMagazineCustom. The same library activity and Issue object are used for both
 * openIssue calls, so the second call sees the state the download left behind. The test also
 * checks that, once the dialog is destroyed, more than ten seconds of main-looper time leave its
 * message view untouched.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.reader.ReaderTestSupport;
import com.dorvavo.magclonerreader.util.CoverImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A custom (phone) edition, 1014 on the server stand-in: the download choice, the download
 * dialog, then the custom reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadMagazineCustomTest {

    @Test
    public void phoneEditionDownloadsInItsDialogThenOpensInTheCustomReader() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(context);
        Issue issue = DownloadTestSupport.fetchIssue(context, 1014);
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();

        // no edition on the device: the choice, whose first item is the phone edition
        CoverImageLoader.openIssue(library, issue, IssueDownloadService.getInstance(context), "test");
        // Picks the first item of the latest alert dialog; the next started intent must name the
        // download dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dialogIntent = shadowOf(library).getNextStartedActivity();
        assertEquals(CustomDownloadDialog.class.getName(), dialogIntent.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the dialog is built
        // here from the captured intent.
        ActivityController<CustomDownloadDialog> controller = Robolectric.buildActivity(CustomDownloadDialog.class, dialogIntent).setup();
        final CustomDownloadDialog dialog = controller.get();
        final ProgressBar progress = (ProgressBar) dialog.findViewById(AppResources.id.custom_download_progress);
        // A one-element array lets the anonymous Callable keep a running maximum, since a captured
        // local must be effectively final.
        final int[] seen = new int[1];
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Keeping the maximum over every poll records whether any progress was shown,
                // whatever value the bar holds when the dialog finishes.
                seen[0] = Math.max(seen[0], progress.getProgress());
                return dialog.isFinishing();
            }
        });
        assertTrue("progress shown before closing", seen[0] > 0);
        // closed, the dialog changes its message no more
        controller.pause().stop().destroy();
        TextView message = (TextView) dialog.findViewById(AppResources.id.custom_download_message);
        // Sets a marker text after destroy. If anything the dialog posted still ran during the
        // idle below and changed the message, the equality check would fail.
        message.setText("closed");
        // Advances 11 seconds of main-looper time, so every callback due within that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("closed", message.getText().toString());

        // the edition is on the device now: the cover opens it in the custom reader
        CoverImageLoader.openIssue(library, issue, IssueDownloadService.getInstance(context), "test");
        Intent readerIntent = shadowOf(library).getNextStartedActivity();
        // Like the dialog, the reader is built from the intent the library tried to start.
        ReadMagazineCustom reader = Robolectric.buildActivity(ReadMagazineCustom.class, readerIntent).setup().get();
        // Steps the looper and renders, so started bar animations end before the reader is
        // checked.
        ReaderTestSupport.draw(reader);
        assertFalse(reader.isFinishing());
        // the cover alone, then pages 1-2 and page 3
        assertEquals(3, ((android.support.v4.view.ViewPager) reader.findViewById(AppResources.id.reader_pager)).getAdapter().getCount());
    }
}
