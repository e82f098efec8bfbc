package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.callback.IssueDownloadCallback;
import com.dorvavo.magclonerreader.downloaders.data.PageData;
import com.dorvavo.magclonerreader.downloaders.notification.DownloadManager;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import java.util.ArrayList;

/**
 * Downloads one issue at a time. Its pages sit in pageQueue in download order, and a fixed number
 * of IssuePageDownloader threads each take the next page when their previous one finishes. Issues
 * in waitingIssues start in list order after the current one completes.
 */
public abstract class BaseIssueDownload<T> implements IssueDownloadCallback
{

    private static final String LOG_TAG = "BaseIssueDownload";
    protected Context context;
    private boolean allowMobileData = false;
    private ArrayList<PageData> pageQueue;
    private ArrayList<PageData> retryQueue;
    private ArrayList<T> waitingIssues = new ArrayList<>();
    private ArrayList<PageData> pagesInFlight;
    private int downloadedCount;
    protected T currentIssue;
    protected boolean highResolution;

    protected DownloadManager downloadManager;

    private Handler pageHandler;
    private Handler completionHandler;

    public BaseIssueDownload(Context context)
    {
        this.context = context;
        this.downloadManager = DownloadManager.getInstance(this.context);
        this.highResolution = AppUtils.getImageResolution(context) == AppUtils.ImageResolution.HIGHRES;
    }

    public void download(T issue, boolean allowMobileData)
    {
        downloadFromPage(issue, allowMobileData, 0);
    }

    /**
     * A null issue is ignored, but allowMobileData is still updated first. Asking for the issue
     * already in progress does nothing. While another issue is downloading, the new one waits in
     * waitingIssues (once) and starts, from page 0, when the current one completes.
     */
    public synchronized void downloadFromPage(T issue, boolean allowMobileData, int startPage)
    {
        this.allowMobileData = allowMobileData;
        if(issue == null)
        {
            DebugLog.verbose(LOG_TAG, "Item to download is null");
            return;
        }

        if(currentIssue != null && currentIssue.equals(issue))
        {
            DebugLog.verbose(LOG_TAG, "Issue is already downloading");
            return;
        }

        if(this.currentIssue != null)
        {
            if(!this.waitingIssues.contains(issue))
            {
                this.waitingIssues.add(issue);
            }
            return;
        }

        if(this.waitingIssues.size() > 0)
        {
            if(this.waitingIssues.contains(issue))
            {
                this.waitingIssues.remove(issue);
            }

        }

        currentIssue = issue;
        loadPagesAndStart(startPage);
    }

    /**
     * Clearing currentIssue is what halts the download: each running page thread reports back,
     * fails isPageOfIssue against null and starts no further page. Queued pages and waiting issues
     * are left as they are.
     */
    public synchronized void cancelIssue(T issue)
    {
        if(currentIssue != null && currentIssue.equals(issue))
        {
            currentIssue = null;
        }
        downloadManager.refresh(context);
    }

    /**
     * Tells the screen in front, as the end of a download does, so a reader whose issue is left
     * incomplete offers to resume it.
     */
    public synchronized void cancelAll()
    {
        currentIssue = null;
        if(pageQueue != null)
        {
            pageQueue.clear();
        }
        if(retryQueue != null)
        {
            retryQueue.clear();
        }
        downloadManager.refresh(context);
        if(completionHandler != null)
        {
            completionHandler.sendEmptyMessage(0);
        }
    }

    // moves the queued pages ahead of the given page to the back of the queue
    public synchronized void deferPagesBefore(int page)
    {
        // Example: for a left-to-right print issue, page 5 becomes 4 in adjustPage and 3 here, so
        // queued pages ahead of page 3 move behind the rest. If no queued page matches, every page
        // is moved and the order is unchanged.
        int targetPage = adjustPage(page);
        if(targetPage - 1 > -1)
        {
            targetPage--;
        }

        DebugLog.verbose(LOG_TAG, "Moving page " + targetPage + " to next download");

        if(pageQueue == null)
        {
            return;
        }

        ArrayList<PageData> earlierPages = new ArrayList<>();
        for (PageData data : pageQueue)
        {
            if(data.page == targetPage)
            {
                break;
            }

            DebugLog.verbose(LOG_TAG, "Moving page " + data.page + " to back of queue");

            earlierPages.add(data);
        }

        pageQueue.removeAll(earlierPages);
        pageQueue.addAll(earlierPages);
    }

    /**
     * Stops the current issue like cancelIssue; getDownloadedCount keeps its value for resume.
     */
    public void pause()
    {
        cancelIssue(currentIssue);
    }

    /**
     * Starts the issue again from startPage and carries on counting from downloadedCount. Pages
     * already fetched are fetched again.
     */
    public void resume(T issue, int downloadedCount, int startPage)
    {
        downloadFromPage(issue, allowMobileData, startPage);
        this.downloadedCount = downloadedCount;
    }

    /**
     * Pages of the current (or paused) issue finished so far.
     */
    public int getDownloadedCount()
    {
        return downloadedCount;
    }

    public boolean isDownloading(T issue)
    {
        if(this.currentIssue != null)
        {
            return this.currentIssue.equals(issue);
        }
        return false;
    }

    /**
     * pageQueue is built from currentIssue when the hyperlink fetch answers, not when it is
     * requested. The fetch itself reads getIssue, so currentIssue must already be set.
     */
    private void loadPagesAndStart(final int startPage)
    {
        // fetch the hyperlinks of the issue
        retryQueue = new ArrayList<>();
        pagesInFlight = new ArrayList<>();
        downloadedCount = 0;
        final T issue = currentIssue;
        MagazineApi.getInstance(this.context).fetchIssueHyperlinks(this.context, this.getIssue(), new Response.Listener<GetIssueHyperlinks>() {

            @Override
            public void onResponse(final GetIssueHyperlinks response)
            {
                // cancelled, or another issue started, before the answer came
                if(!issue.equals(currentIssue))
                {
                    return;
                }
                pageQueue = buildPageList(startPage, currentIssue, response);
                startConcurrentDownloads();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                if(!issue.equals(currentIssue))
                {
                    return;
                }
                // This path builds the same queue with a null response, so every page gets an
                // empty picker list and the download still goes ahead.
                pageQueue = buildPageList(startPage, currentIssue, null);
                startConcurrentDownloads();
            }
        }, isCustomIssue(), true);
    }

    private synchronized void startConcurrentDownloads()
    {
        if(!allowMobileData && !AppUtils.isOnWifi(this.context))
        {
            cancelAll();
            return;
        }
        if(pageQueue != null)
        {
            // Thread i starts only while more than i pages remain after earlier iterations have
            // taken theirs. With 3 pages and 4 slots, threads 0 and 1 start, and the third page
            // goes to whichever finishes first.
            int downloads = Math.max(1, DeviceInfo.getMaxConcurrentDownloads(context));
            for(int i = 0; i < downloads; i++)
            {
                if(pageQueue.size() > i)
                {
                    startPageThread(i);
                }
            }
        }
    }

    private synchronized void startPageThread(int threadNumber)
    {
        // Checked on every hand-off, so leaving Wi-Fi mid-download without mobile data cancels
        // everything at the next finished page.
        if(!allowMobileData && !AppUtils.isOnWifi(this.context))
        {
            cancelAll();
            return;
        }

        if(pageQueue.size() > 0)
        {
            pagesInFlight.add(pageQueue.get(0));
            new IssuePageDownloader(this.context, BaseIssueDownload.this, pageQueue.get(0), threadNumber).start();
            pageQueue.remove(0);
        }
        else
        {
            if(retryQueue.size() > 0)
            {
                pagesInFlight.add(retryQueue.get(0));
                new IssuePageDownloader(this.context, BaseIssueDownload.this, retryQueue.get(0), threadNumber).start();
                retryQueue.remove(0);
            }
        }
    }

    /**
     * Runs on the worker thread and shares the monitor with deferPagesBefore, so queue changes
     * don't interleave. The success flag is not read, so a failed page counts as finished. The
     * issue completes when both queues are empty and no other thread still has a page. A page
     * started before the issue was paused or cancelled is not one of this run's, so it is ignored.
     */
    @Override
    public synchronized void onPageFinished(PageData data, boolean success, int threadNumber)
    {
        DebugLog.verbose("ImagePageDownloader", "Received finished thread: " + threadNumber);

        if(!isPageOfIssue(data, currentIssue) || !pagesInFlight.remove(data))
        {
            DebugLog.verbose("CustomIssueDownload", "Unable to create a new thread");
            return;
        }

        downloadedCount++;
        // Hands this thread its next page first, so the queue sizes below already exclude it.
        startPageThread(threadNumber);
        // Without Wi-Fi, startPageThread has cancelled the download: it stops here, with no issue
        // left to report on, and waits to be resumed.
        if(currentIssue == null)
        {
            return;
        }
        if(pageQueue.size() > 0 || retryQueue.size() > 0 || pagesInFlight.size() > 0)
        {
            sendPageProgress(data.page);

            if(!hasProgressHandler())
            {
                showIssueProgress(currentIssue);
            }
            else
            {
                this.downloadManager.refresh(context);
            }
        }
        else
        {
            if(pageQueue.size() == 0 && retryQueue.size() == 0 && pagesInFlight.size() == 0)
            {
                completeIssue();
            }
        }
    }

    /**
     * currentIssue must still be set for notifyIssueCompleted. It is cleared before the next
     * waiting issue starts, and that issue inherits this one's allowMobileData.
     */
    private void completeIssue()
    {
        if(completionHandler != null)
        {
            completionHandler.sendEmptyMessage(0);
        }
        this.downloadManager.refresh(context);

        if(!hasProgressHandler())
        {
            this.downloadManager.refresh(context);
            notifyIssueCompleted(currentIssue);
        }
        else
        {
            this.downloadManager.refresh(context);
        }
        currentIssue = null;
        if(this.waitingIssues != null)
        {
            if(this.waitingIssues.size() > 0)
            {
                T nextIssue = this.waitingIssues.get(0);
                this.waitingIssues.remove(0);
                download(nextIssue, allowMobileData);
            }
        }
    }

    /**
     * Exceptions are caught so a progress message can never break the page chain.
     */
    private void sendPageProgress(int page)
    {
        if(pageHandler != null)
        {
            try
            {
                Message sendMsg = pageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("issueid", getIssue().getId());
                bundle.putInt("page", page);
                sendMsg.setData(bundle);
                pageHandler.sendMessage(sendMsg);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With a page handler set, progress goes there and the notification is only refreshed. Without
     * one, the notification shows percentage and completion.
     */
    private boolean hasProgressHandler()
    {
        return pageHandler != null;
    }

    public void setPageHandler(Handler handler)
    {
        this.pageHandler = handler;
    }

    public void setCompletionHandler(Handler handler)
    {
        this.completionHandler = handler;
    }

    public boolean isAllowMobileData()
    {
        return allowMobileData;
    }

    /**
     * response is null when the hyperlink fetch failed. The returned order is the download order.
     */
    protected abstract ArrayList<PageData> buildPageList(int startPage, T currentIssue, GetIssueHyperlinks response);

    protected abstract boolean isPageOfIssue(PageData data, T currentIssue);

    protected abstract void showIssueProgress(T currentIssue);

    protected abstract void notifyIssueCompleted(T currentIssue);

    protected abstract int adjustPage(int page);

    protected abstract boolean isCustomIssue();

    protected abstract Issue getIssue();
}
