/*
 * Downloads a print issue page by page through the shared queue and tracks each requested issue
 * first. Its queue starts at the requested page and wraps round to the pages before it. The page
 * shift used for deferral depends on the issue's reading direction.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.util.Log;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.data.PageData;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.util.ArrayList;

public class PrintIssueDownload extends BaseIssueDownload<Issue>
{
    private static final String LOG_TAG = "PrintIssueDownload";

    public PrintIssueDownload(Context context)
    {
        super(context);
    }

    @Override
    public void downloadFromPage(Issue issue, boolean allowMobileData, int startPage)
    {
        // A null issue is logged and dropped here, before the base class runs, so allowMobileData
        // stays unchanged.
        if (issue == null)
        {
            Log.wtf("Downloader", "Issue is null!");
            return;
        }

        DebugLog.verbose(LOG_TAG, "Starting Print Download " + issue.getId());
        // Tracking happens before the base class decides anything, so an issue that is already
        // downloading or waiting is tracked again too.
        IssueTracker.trackIssue(context, issue);

        super.downloadFromPage(issue, allowMobileData, startPage);
    }

    @Override
    protected ArrayList<PageData> buildPageList(int startPage, Issue issue, GetIssueHyperlinks response) {
        ArrayList<PageData> data = new ArrayList<PageData>();
        if (issue != null)
        {
            // Indices run from startPage to the end, then wrap to 0..startPage-1. With 10 pages
            // and startPage 3, the order is 3..9, then 0..2. Pickers are matched on
            // getPageNumber(i), not on the index.
            for (int i = startPage; i < issue.getNumberOfPages(); i++)
            {
                ArrayList<Picker> pickerList = new ArrayList<Picker>();
                if(response != null && response.success)
                {
                    for(Picker picker : response.value)
                    {
                        if(picker.PageNumber == issue.getPageNumber(i))
                        {
                            pickerList.add(picker);
                        }
                    }
                }
                data.add(new PageData(issue.getPageNumber(i), issue, pickerList));
            }

            for (int i = 0; i < startPage; i++)
            {
                ArrayList<Picker> pickerList = new ArrayList<Picker>();
                if(response != null && response.success)
                {
                    for(Picker picker : response.value)
                    {
                        if(picker.PageNumber == issue.getPageNumber(i))
                        {
                            pickerList.add(picker);
                        }
                    }
                }
                data.add(new PageData(issue.getPageNumber(i), issue, pickerList));
            }
        }
        return data;
    }

    @Override
    protected boolean isCustomIssue()
    {
        return false;
    }

    @Override
    protected Issue getIssue()
    {
        // A print issue is the Issue itself, so the hyperlink fetch uses it directly.
        return currentIssue;
    }

    @Override
    protected boolean isPageOfIssue(PageData data, Issue currentIssue)
    {
        return data.issue.equals(currentIssue);
    }

    @Override
    protected void showIssueProgress(Issue currentIssue)
    {
        // The percentage comes from the files on disk.
        int progress = IssueFiles.countDownloadedPercent(context, currentIssue);
        this.downloadManager.updateIssueProgress(context, currentIssue, progress);
    }

    @Override
    protected void notifyIssueCompleted(Issue currentIssue)
    {
        this.downloadManager.showIssueCompleted(context, currentIssue);
    }

    @Override
    protected int adjustPage(int page)
    {
        // Moves one page down for left-to-right issues and one page up for right-to-left ones,
        // staying within 0 and the last page. deferPagesBefore then steps back once more. Left to
        // right, page 5 becomes 4, then 3. Right to left with 10 pages, page 5 becomes 6, then 5,
        // and page 9 stays 9, then becomes 8.
        if(currentIssue.getIsRtl())
        {
            if (page + 1 < currentIssue.getNumberOfPages())
            {
                page++;
            }
        }
        else
        {
            if(page - 1 > -1)
            {
                page--;
            }
        }
        return page;
    }

}
