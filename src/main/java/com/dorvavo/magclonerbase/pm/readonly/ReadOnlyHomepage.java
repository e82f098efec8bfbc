/*
 * Entry screen of the read-only mode, choosing the first screen from the saved session. Without a
 * user guid it shows the login fragment; with one it either jumps straight to the issues of the
 * app's own magazine when the app flag is set, or shows the titles grid. Like PMLibraryIssues it
 * owns a DownloadManager that is registered while in the foreground and whose hide handler passes
 * issue updates to the fragment in the content area.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.os.Bundle;
import android.os.Handler;

import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.downloaders.ui.UiHandler;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.AppHelper;

public class ReadOnlyHomepage extends ActivityPmHome implements DownloaderProvider {

    /**
     * Created in onCreate and exposed through getDownloader; onResume and onPause check it for
     * null.
     */
    protected DownloadManager downloadManager;

    /**
     * Receives messages from the Downloader so we can update the UI
     */
    private DownloadListener issueListener = new DownloadListener() {
        @Override
        public void onIssueUpdated(int issueId) {
            // Each update looks up the fragment in the content area; a fragment that is not a
            // DownloadFragment makes the cast throw, and no fragment means the update is dropped.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();

        // Built on each onCreate; only the hide handler is supplied, wrapping issueListener in a
        // UiHandler.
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

        // The first screen is chosen only on a fresh start; after a recreation the fragment
        // manager restores whichever fragment was shown.
        if (savedInstanceState == null) {
            // Create the fragment and pass it the intent extras
            if (UserSession.loadUserDetails(this).getUserGuid() == null
                    || UserSession.loadUserDetails(this).getUserGuid().equals("") ) {

                ReadOnlyLoginFragment fragment = ReadOnlyLoginFragment.newInstance();

                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                        .commit();
            } else {
                // With the flag set the app's own magazine is opened directly without a transition
                // view, and finish removes this screen so going back does not return to an empty
                // home.
                if(AppHelper.isFlagSet(this)) {
                    Magazine magazine = AppHelper.buildAppMagazine(this);
                    PMLibraryIssues.startWithMagazine(this, magazine, null);
                    finish();
                } else {
                    // The intent extras are passed on as the titles fragment's arguments.
                    LibraryTitlesFragment fragment = LibraryTitlesFragment.newInstance();

                    fragment.setArguments(getIntent().getExtras());

                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                            .commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register the listener
        if (downloadManager != null) {
            // Registration happens in onResume and is undone in onPause, so the manager talks to
            // this activity only while it is in the foreground.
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
