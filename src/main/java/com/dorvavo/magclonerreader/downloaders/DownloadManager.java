package com.dorvavo.magclonerreader.downloaders;

import android.content.Context;
import android.os.Handler;

/**
 * Joins a screen to the download service while it is in the foreground: register hands the
 * screen's handlers to the downloaders, unregister takes them back. Only the screen registered
 * last receives messages.
 */
public class DownloadManager
{
    /**
     * What a screen gives its DownloadManager.
     */
    public interface DownloadCallbacks
    {
        /**
         * Receives a message for every page that finishes, with "issueid" and "page" in its data;
         * null for none.
         */
        Handler getPageHandler();

        /**
         * Receives an empty message when a download ends, and the progress notices ("issueid",
         * "progress") while there is no page handler; null for none.
         */
        Handler getHideHandler();

        /**
         * Called on every register, once the service can be used, so the screen can queue what it
         * shows.
         */
        void startDownloadIfNeeded();
    }

    private static DownloadManager registered;

    private DownloadCallbacks callbacks;
    private IssueDownloadService service;

    public DownloadManager(DownloadCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public void register(Context context)
    {
        service = IssueDownloadService.getInstance(context);
        registered = this;
        service.setHandlers(context, callbacks.getPageHandler(), callbacks.getHideHandler());
        callbacks.startDownloadIfNeeded();
    }

    /**
     * Leaves the handlers alone when another screen has registered since, so a late call from a
     * closing screen does not cut off the one now showing.
     */
    public void unregister(Context context)
    {
        if (registered == this)
        {
            registered = null;
            service.setHandlers(context, null, null);
        }
    }

    /**
     * Null until the first register.
     */
    public IssueDownloadService getService()
    {
        return service;
    }
}
