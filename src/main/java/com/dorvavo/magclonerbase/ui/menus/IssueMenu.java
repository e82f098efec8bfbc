package com.dorvavo.magclonerbase.ui.menus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

/**
 * MenuItem functionality for IssueMenu
 */
public class IssueMenu
{

    /**
     * Shows the popup menu for an issue
     */
    public static void showIssueMenu(final Context context, final Issue issue, final View v, final IssueDownloadService service, final IssueListener callback)
    {
        final CustomIssueRepository data = new CustomIssueRepository(context);
        CustomIssue customIssue = null;
        if(issue.isCustom())
        {
            // Only a custom issue is looked up; for any other issue customIssue stays null.
            customIssue = data.getCustomIssue(issue);
        }

        // A final copy so the anonymous listeners below can capture it.
        final CustomIssue fCustomIssue = customIssue;
        final PopupMenu popup = new PopupMenu(context, v);
        popup.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {

                        // Archive returns false after showing the confirmation, while hide and
                        // unhide return true. Deletion happens only when the positive button is
                        // pressed.
                        if(item.getItemId() == R.id.menu_archive)
                        {
                            DialogHelper.showConfirmRetryDialog(context, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Any other button just dismisses the dialog and nothing is
                                    // deleted.
                                    if(which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        startArchive(context, issue, service, callback);
                                    }
                                    else
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            // handle archive
                        }
                        else if(item.getItemId() == R.id.menu_hide)
                        {
                            // hide issue
                            ArchiveStore.archiveIssue(context, issue);
                            callback.onIssuesChanged();
                            return true;
                        }
                        else if(item.getItemId() == R.id.menu_unhide)
                        {
                            // unhide issue
                            ArchiveStore.unarchiveIssue(context, issue);
                            callback.onIssuesChanged();
                            return true;
                        }
                        else if(item.getItemId() == R.id.menu_download)
                        {
                            if(!issue.isCustom())
                            {
                                downloadIssue(issue, service);
                            }
                            else // is a custom issue
                            {
                                // Let the user choose between the custom and the standard issue
                                CoverImageLoader.showDownloadChoice(context, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // 0 means the custom issue and 1 the standard issue. This
                                        // order must match the choices listed by
                                        // showDownloadChoice; any other index does nothing.
                                        switch(which)
                                        {
                                            // Download custom issue
                                            case 0:
                                                downloadCustomIssue(fCustomIssue, service);
                                                break;
                                            // Download standard issue
                                            case 1:
                                                downloadIssue(issue, service);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                        return false;
                    }
                });

        // Must be inflated before the findItem calls below, which expect these ids in the menu.
        popup.inflate(R.menu.popup_library_issues);

        // hide/unhide items
        if(AppHelper.supportsHiddenIssues(context))
        {
            boolean isHidden = ArchiveStore.isIssueArchived(context, issue);
            popup.getMenu().findItem(R.id.menu_hide).setVisible(!isHidden);
            popup.getMenu().findItem(R.id.menu_unhide).setVisible(isHidden);
        }
        else
        {
            // hide/unhide is not offered in this app
            popup.getMenu().findItem(R.id.menu_hide).setVisible(false);
            popup.getMenu().findItem(R.id.menu_unhide).setVisible(false);
        }

        // Percentage of the standard issue on disk. The custom percentage is used only when the
        // standard issue has none, so 0 here means neither is present.
        int percentDownloaded = IssueFiles.countDownloadedPercent(context, issue);

        if(percentDownloaded == 0 && issue.isCustom()) // check if the custom pdf is on disk
        {
            percentDownloaded = IssueFiles.countCustomPercent(context, customIssue);
        }

        // Show archive for items with files downloaded on disk
        popup.getMenu().findItem(R.id.menu_archive).setVisible(percentDownloaded > 0);

        // show download if the default pdf/issue hasn't been downloaded
        popup.getMenu().findItem(R.id.menu_download).setVisible(percentDownloaded < 100);

        // If the items are already in the service's download queue, then DONT offer the re-download option
        if(service != null
                && ((!issue.isCustomOnly() && service.getIssueDownloader().isDownloading(issue))
                 // Don't offer re-download for custom if it is in the queue
                || (issue.isCustom() && service.getCustomIssueDownloader().isIssueIdDownloading(issue.getId()))))
        {
            popup.getMenu().findItem(R.id.menu_download).setVisible(false);
        }

        // Without a download service there is nothing to download with
        if(service == null)
        {
            popup.getMenu().findItem(R.id.menu_download).setVisible(false);
        }

        popup.show();
    }

    /*
     * Asynchronously delete the files of an issue and notify the callback
     * @param issue
     */
    public static void startArchive(final Context context, final Issue issue, final IssueDownloadService service, final IssueListener callback)
    {
        // Every download in both downloaders is stopped, not only this issue's, before the files
        // are deleted. Without a service, deletion still runs.
        if(service != null && issue != null)
        {
            service.getIssueDownloader().cancelAll();
            service.getCustomIssueDownloader().cancelAll();
        }
        // Do in background
        // Deletion runs off the main thread; onPostExecute reports the result back on the UI
        // thread.
        new ArchiveTask(context, issue, callback).execute();
    }

    /**
     * Asynchronous task to delete entire issue
     */
    private static class ArchiveTask extends AsyncTask<Void, Void, Boolean>
    {
        private Issue issue;
        private final Context context;
        private final IssueListener callback;

        public ArchiveTask(Context context, Issue issue, IssueListener callback)
        {
            this.issue = issue;
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            // A null context or issue gives false, which leads to the error toast rather than an
            // archived callback.
            return context != null && issue != null
                    && IssueFiles.deleteIssue(context, issue);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The callback is not null-checked and must be non-null when deletion succeeds.
            if(result)
            {
                // Let the listener remove this issue
                callback.onIssueArchived(issue);
            }
            else
            {
                Toast.makeText(context, R.string.library_archive_error,  Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The download pin of an issue: an issue with files on disk is archived, any other is downloaded
     */
    public static void performPinAction(Context context, Issue issue, IssueDownloadService service, IssueListener callback)
    {
        if(IssueFiles.countDownloadedPercent(context, issue) > 0)
        {
            startArchive(context, issue, service, callback);
        }
        else
        {
            downloadIssue(issue, service);
        }
    }

    /**
     * Start download service to download issue
     */
    private static void downloadIssue(Issue issue, IssueDownloadService service)
    {
        if(service != null)
        {
            // Don't queue the issue again if it is already queued
            if(!service.getIssueDownloader().isDownloading(issue))
            {
                service.getIssueDownloader().downloadFromPage(issue, false, 0);
            }
        }
    }

    /**
     * Start download service to download custom issue
     */
    private static void downloadCustomIssue(CustomIssue customIssue, IssueDownloadService service)
    {
        if(service != null && service.getCustomIssueDownloader() != null)
        {
            // Don't queue the custom issue again if it is already queued
            if(!service.getCustomIssueDownloader().isDownloading(customIssue))
            {
                service.getCustomIssueDownloader().download(customIssue, false);
            }
        }
    }


    private static final String KEY_SHOW_HIDDEN = "prefsshowhiddenitems";
    public static boolean isShowingHiddenItems(Context context)
    {
        // Returns false when there is no context or the preference has never been written.
        return context != null
                ? PrefsStore.getPrefs(context).getBoolean(KEY_SHOW_HIDDEN, false)
                : false;
    }
    public static void setShowHiddenItems(Context context, boolean value)
    {
        if(context != null)
        {
            SharedPreferences.Editor editor = PrefsStore.getEditor(context);
            editor.putBoolean(KEY_SHOW_HIDDEN, value);
            // commit writes the change synchronously on the calling thread; with a null context
            // nothing is stored.
            editor.commit();
        }
    }


    /**
     * Listener for changes made from the issue menu
     */
    public interface IssueListener
    {
        void onIssueArchived(Issue issue);
        void onIssuesChanged();
    }
}
