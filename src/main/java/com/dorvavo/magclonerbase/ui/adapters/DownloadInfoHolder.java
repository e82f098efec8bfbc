package com.dorvavo.magclonerbase.ui.adapters;

import com.dorvavo.magclonerreader.data.network.requests.ImageRequest;

/**
 * Mutable holder for one ImageRequest. The field is public and starts null.
 */
public class DownloadInfoHolder {
    public ImageRequest downloadInfo;// Image info for image download
}
