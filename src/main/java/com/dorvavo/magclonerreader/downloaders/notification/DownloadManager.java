package com.dorvavo.magclonerreader.downloaders.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;

/**
 * The notices of the issue downloaders: a status bar notification with the progress of the
 * issue being downloaded, one per finished issue, and the same news for the screen in the
 * foreground through its UI handler (a message with "issueid" and "progress").
 */
public class DownloadManager
{
    private static final int PROGRESS_NOTIFICATION = -1;

    private static DownloadManager instance;

    private Handler uiHandler;

    public static synchronized DownloadManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Set by the screen that registers with the download service, and cleared (null) when it
     * leaves.
     */
    public void setUiHandler(Handler handler)
    {
        this.uiHandler = handler;
    }

    /**
     * Called when a download stops, ends, or reports its pages to a screen instead: the progress
     * notification goes, and comes back with the next progress update.
     */
    public void refresh(Context context)
    {
        getNotificationManager(context).cancel(PROGRESS_NOTIFICATION);
    }

    public void updateIssueProgress(Context context, Issue issue, int progress)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(issue.getName())
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true);
        getNotificationManager(context).notify(PROGRESS_NOTIFICATION, builder.build());
        notifyUi(issue, progress);
    }

    public void updateIssueProgress(Context context, CustomIssue issue, int progress)
    {
        updateIssueProgress(context, issue.getIssue(), progress);
    }

    /**
     * One notification per issue, so several finished downloads stay listed.
     */
    public void showIssueCompleted(Context context, Issue issue)
    {
        getNotificationManager(context).cancel(PROGRESS_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(issue.getName())
                .setContentText(issue.getTitleName())
                .setAutoCancel(true);
        getNotificationManager(context).notify(issue.getId(), builder.build());
        notifyUi(issue, 100);
    }

    public void showIssueCompleted(Context context, CustomIssue issue)
    {
        showIssueCompleted(context, issue.getIssue());
    }

    private void notifyUi(Issue issue, int progress)
    {
        Handler handler = uiHandler;
        if (handler != null)
        {
            Message message = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("issueid", issue.getId());
            bundle.putInt("progress", progress);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private static NotificationManager getNotificationManager(Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
