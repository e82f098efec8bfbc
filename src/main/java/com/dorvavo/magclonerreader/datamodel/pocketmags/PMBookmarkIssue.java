package com.dorvavo.magclonerreader.datamodel.pocketmags;

/**
 * An issue that holds bookmarks, as the bookmark list shows it. issueUrl is the base URL of the
 * issue's files, ending in '/'.
 */
public class PMBookmarkIssue {

    /**
     * A row of the bookmark list: 0 heads the rows of a title, 1 is an issue.
     */
    public int viewType;
    public String issueGuid;
    public String titleGuid;
    public String issueName;
    public String titleName;
    public String issueUrl;

    public int getViewType() {
        return viewType;
    }
}
