package com.dorvavo.magclonerreader.downloaders.data;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;

import java.util.ArrayList;

/**
 * One page waiting for an IssuePageDownloader: its number, its issue and the pickers on it.
 * customIssue is null for a print page.
 */
public class PageData
{
    public int page;
    public Issue issue;
    public CustomIssue customIssue;
    public ArrayList<Picker> pickers;
    public boolean highResolution;

    public PageData(int page, Issue issue, ArrayList<Picker> pickers)
    {
        this.page = page;
        this.issue = issue;
        this.pickers = pickers;
    }

    /**
     * issue is set as well, because the media of a custom page is stored in the folder of the
     * issue it was built from.
     */
    public PageData(int page, CustomIssue customIssue, ArrayList<Picker> pickers, boolean highResolution)
    {
        this(page, customIssue.getIssue(), pickers);
        this.customIssue = customIssue;
        this.highResolution = highResolution;
    }
}
