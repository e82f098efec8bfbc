package com.dorvavo.magclonerbase.callbacks;

import com.dorvavo.magclonerreader.downloaders.DownloadManager;

/**
 * Interface used to access the Downloader.
 */
public interface DownloaderProvider {

    /**
     *
     * @return The Downloader instance.
     */
    DownloadManager getDownloader();
}
