/*
 * Downloads a user-built custom issue through the shared page queue and marks its hyperlink fetch
 * as custom. The page list covers every custom page of every scroll page, and progress is read
 * from files on disk.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.data.PageData;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.util.ArrayList;

public class CustomIssueDownload extends BaseIssueDownload<CustomIssue>
{
    public CustomIssueDownload(Context context)
    {
        super(context);
    }

    /**
     * Compares the underlying Issue ids, so a caller that holds only an id can ask. Returns false
     * while nothing is downloading.
     */
    public boolean isIssueIdDownloading(int issueId)
    {
        if(this.currentIssue != null)
        {
            return this.currentIssue.getIssue().getId() == issueId;
        }
        return false;
    }

    /**
     * startPage is not used, so the queue always lists the custom pages in scroll-page order from
     * the first. Pickers are matched to a page by page number, and a null or unsuccessful response
     * leaves every page with an empty picker list.
     */
    @Override
    protected ArrayList<PageData> buildPageList(int startPage, CustomIssue customIssue, GetIssueHyperlinks pickerResponse)
    {
        ArrayList<PageData> data = new ArrayList<PageData>();
        for(CustomScrollPage scrollPage : customIssue.getScrollPages())
        {
            for(CustomPage page : scrollPage.getCustomPages())
            {

                ArrayList<Picker> pickerList = new ArrayList<>();
                if(pickerResponse != null && pickerResponse.success)
                {
                    for(Picker picker : pickerResponse.value)
                    {
                        if(picker.PageNumber == page.getPage())
                        {
                            pickerList.add(picker);
                        }
                    }
                }
                data.add(new PageData(page.getPage(), customIssue, pickerList, this.highResolution));
            }
        }

        return data;
    }

    @Override
    protected boolean isCustomIssue()
    {
        return true;
    }

    @Override
    protected Issue getIssue()
    {
        // The hyperlink fetch calls this, so currentIssue must already be set when it runs.
        return currentIssue.getIssue();
    }

    @Override
    protected boolean isPageOfIssue(PageData data, CustomIssue currentIssue)
    {
        return data.customIssue.equals(currentIssue);
    }

    @Override
    protected void showIssueProgress(CustomIssue currentIssue)
    {
        // The percentage comes from the files on disk, not from getDownloadedCount.
        int progress = IssueFiles.countCustomPercent(context, currentIssue);
        this.downloadManager.updateIssueProgress(context, currentIssue, progress);
    }

    @Override
    protected void notifyIssueCompleted(CustomIssue currentIssue)
    {
        this.downloadManager.showIssueCompleted(context, currentIssue);
    }

    @Override
    protected int adjustPage(int page)
    {
        // There is no shift, so deferPagesBefore(5) steps back once to page 4 and moves the pages
        // queued ahead of page 4 to the back.
        return page;
    }
}
