package com.dorvavo.magclonerreader.downloaders.ui;

/**
 * A screen's content fragment that shows download progress: its host activity passes on each
 * issue the downloaders report.
 */
public interface DownloadFragment
{
    void refreshIssue(int issueId);
}
