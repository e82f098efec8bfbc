package com.dorvavo.magclonerreader.reader.model;

/**
 * The open issue's download, as the reader's progress bar and download item show it.
 */
public enum DownloadState {
    DOWNLOADING, PAUSED, DOWNLOAD_COMPLETE
}
