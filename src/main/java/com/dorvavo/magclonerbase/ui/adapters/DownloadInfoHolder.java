package com.dorvavo.magclonerbase.ui.adapters;

import com.dorvavo.magclonerreader.network.ImageRequest;

/**
 * Mutable holder for one ImageRequest. The field is public and starts null.
 */
public class DownloadInfoHolder {
    public ImageRequest downloadInfo;// Image info for image download
}
