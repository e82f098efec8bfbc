package com.dorvavo.magclonerreader.downloaders.ui;

/**
 * Told on the main thread, through a UiHandler, that an issue's download has moved on.
 */
public interface DownloadListener
{
    void onIssueUpdated(int issueId);
}
