package com.dorvavo.magclonerreader.downloaders;

import android.content.Context;
import android.os.Handler;

import com.dorvavo.magclonerreader.downloaders.issue.CustomIssueDownload;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;

/**
 * The app's one print and one custom issue downloader. Screens reach it through their
 * DownloadManager to queue, cancel and query downloads; it lives as long as the app, so a
 * download goes on when the screen that started it closes.
 */
public class IssueDownloadService
{
    private static IssueDownloadService instance;

    private PrintIssueDownload issueDownloader;
    private CustomIssueDownload customIssueDownloader;

    private IssueDownloadService(Context context)
    {
        issueDownloader = new PrintIssueDownload(context);
        customIssueDownloader = new CustomIssueDownload(context);
    }

    public static synchronized IssueDownloadService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new IssueDownloadService(context.getApplicationContext());
        }
        return instance;
    }

    public PrintIssueDownload getIssueDownloader()
    {
        return issueDownloader;
    }

    public CustomIssueDownload getCustomIssueDownloader()
    {
        return customIssueDownloader;
    }

    /**
     * The handlers of the screen in the foreground, or null when it leaves: per-page progress,
     * and the end of a download (which also receives the progress notices when there is no page
     * handler).
     */
    void setHandlers(Context context, Handler pageHandler, Handler uiHandler)
    {
        issueDownloader.setPageHandler(pageHandler);
        issueDownloader.setCompletionHandler(uiHandler);
        customIssueDownloader.setPageHandler(pageHandler);
        customIssueDownloader.setCompletionHandler(uiHandler);
        com.dorvavo.magclonerreader.downloaders.notification.DownloadManager.getInstance(context).setUiHandler(uiHandler);
    }
}
