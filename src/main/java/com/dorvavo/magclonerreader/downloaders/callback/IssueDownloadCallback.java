package com.dorvavo.magclonerreader.downloaders.callback;

import com.dorvavo.magclonerreader.downloaders.data.PageData;

/**
 * Told by each IssuePageDownloader, on its own thread, when its page is done.
 */
public interface IssueDownloadCallback
{
    void onPageFinished(PageData data, boolean success, int threadNumber);
}
