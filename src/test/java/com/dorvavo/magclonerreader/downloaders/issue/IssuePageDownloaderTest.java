/*
 * Tests two parts of print-issue downloading directly, without the download service: how
 * IssuePageDownloader retries a page the server lacks, and the order in which
 * PrintIssueDownload.buildPageList queues pages. setUp resets Wi-Fi, the singletons and the start
 * of the request log, so pagesRequested sees only this test's requests.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.app.Application;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;
import com.dorvavo.magclonerreader.downloaders.callback.IssueDownloadCallback;
import com.dorvavo.magclonerreader.downloaders.data.PageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class IssuePageDownloaderTest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(context);
    }

    @Test
    public void aPageTheServerLacksIsTriedFiveTimesThenReportedFailed() throws Exception {
        Issue issue = DownloadTestSupport.fetchIssue(context, 1014);
        // Starts out true, so the test fails unless the downloader reports a failed page.
        final boolean[] result = {true};
        // Page indexes stop one below getNumberOfPages(), so this index names a file the server
        // does not have.
        int missingPage = issue.getNumberOfPages();
        new IssuePageDownloader(context, new IssueDownloadCallback() {
            @Override
            public void onPageFinished(PageData data, boolean success, int threadNumber) {
                result[0] = success;
            }
        }, new PageData(missingPage, issue, new ArrayList<Picker>()), 0).run();

        assertFalse(result[0]);
        // Exactly five identical entries: the missing page was asked for five times and no other
        // high page was requested.
        assertEquals(Arrays.asList(missingPage, missingPage, missingPage, missingPage, missingPage),
                DownloadTestSupport.pagesRequested(issue, "high"));
    }

    @Test
    public void pagesQueueFromTheStartPageAndWrapAround() throws Exception {
        Issue issue = DownloadTestSupport.fetchIssue(context, 1012);
        ArrayList<Integer> pages = new ArrayList<>();
        // Issue 1012 has six pages, so starting at page 4 gives 4 and 5, then wraps round to 0, 1,
        // 2 and 3.
        for (PageData data : new PrintIssueDownload(context).buildPageList(4, issue, null)) {
            pages.add(data.page);
        }
        assertEquals(Arrays.asList(4, 5, 0, 1, 2, 3), pages);
    }
}
