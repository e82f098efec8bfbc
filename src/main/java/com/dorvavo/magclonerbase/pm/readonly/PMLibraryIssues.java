/*
 * Hosts a LibraryIssuesFragment in the content area and owns a DownloadManager whose hide handler
 * passes issue updates on to that fragment. The static starters put either the latest-only flag or
 * a magazine into the intent extras, which onCreate hands to the fragment unchanged as its
 * arguments. The manager is registered in onResume and unregistered in onPause, so it reports to
 * this activity only while it is in the foreground, and getDownloader exposes it to whatever asks
 * through DownloaderProvider.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.ui.UiHandler;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DeviceInfo;

public class PMLibraryIssues extends ActivityPmHome implements DownloaderProvider {

    /**
     * Created in onCreate; onResume and onPause still check it for null before use.
     */
    protected DownloadManager downloadManager;

    /**
     * Receives messages from the Downloader so we can update the UI
     */
    private DownloadListener issueListener = new DownloadListener() {
        @Override
        public void onIssueUpdated(int issueId) {
            // The fragment in the content area is looked up on each update; one that is not a
            // DownloadFragment makes the cast throw, and when no fragment is there yet the update
            // is dropped.
            DownloadFragment updateFragment;
            try {
                updateFragment = (DownloadFragment) getSupportFragmentManager().
                        findFragmentById(android.R.id.content);
            } catch (ClassCastException e) {
                throw new ClassCastException("Fragment must implement OnHeadlineSelectedListener");
            }

            if (updateFragment != null) {
                updateFragment.refreshIssue(issueId);
            }
        }
    };


    public static void startLatestIssues(Context context) {
        Intent intent = new Intent(context, PMLibraryIssues.class);
        // Latest-only mode carries no magazine; LibraryIssuesFragment reads this flag and skips
        // the magazine.
        intent.putExtra("keyislatestissues", true);

        context.startActivity(intent);
    }

    public static void startWithMagazine(Context context, Magazine magazine, View view) {
        Intent intent = new Intent(context, PMLibraryIssues.class);
        // The magazine goes in as a parcelable under the key LibraryIssuesFragment reads its
        // magazine from.
        intent.putExtra("magobj", magazine);

        // The transition bundle is only passed where DeviceInfo reports transition support, and
        // grows from the tapped view when there is one.
        if (DeviceInfo.supportsTransitions() && view != null) {
            context.startActivity(intent, AppUtils.createTransitionBundle(view));
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();

        // A new manager is built on every onCreate; its hide handler wraps issueListener in a
        // UiHandler, which is how download updates reach the fragment, and it has no page handler.
        downloadManager = new DownloadManager(
                new DownloadManager.DownloadCallbacks() {
                    @Override
                    public Handler getHideHandler() {
                        return new UiHandler(issueListener);
                    }

                    @Override
                    public Handler getPageHandler() {
                        return null;
                    }

                    @Override
                    public void startDownloadIfNeeded() {

                    }
                }
        );

        // After a recreation the fragment manager restores the fragment already in place, so a new
        // one is added only on a fresh start, which avoids stacking two.
        if (savedInstanceState == null) {
            // Create the fragment and pass it the intent extras
            LibraryIssuesFragment fragment = new LibraryIssuesFragment();

            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register the listener
        if (downloadManager != null) {
            // Registration passes this activity; onPause undoes it, so the pair must stay
            // balanced.
            downloadManager.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadManager != null) {
            downloadManager.unregister(this);
        }
    }

    @Override
    public DownloadManager getDownloader() {
        return downloadManager;
    }
}
