package com.dorvavo.magclonerreader.downloaders.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the download messages that reach a screen ("issueid" in their data) to its listener.
 * A message without an issue, such as the end of a download, gives issue id 0.
 */
public class UiHandler extends Handler
{
    private DownloadListener listener;

    public UiHandler(DownloadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg)
    {
        listener.onIssueUpdated(msg.getData().getInt("issueid"));
    }
}
