/*
 * Shows a grid of the titles the user can read, with archived titles optionally hidden and a popup
 * per title. fetchMagazines asks the titles API; on success it stores the list in magazines,
 * starts an issues fetch for each title in refreshMagazines, then updateAdapter copies the list
 * into displayedMagazines, drops archived titles when archiveState is HIDDEN, and sets the grid
 * adapter. Grid clicks and popups index displayedMagazines, so it is rebuilt whenever the filter
 * or the list changes. refreshOnStart decides whether the first fetch is forced by comparing
 * today's day number with the one stored by updateAdapter.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.pm.adapters.MagazineGridAdapter;
import com.dorvavo.magclonerbase.ui.activities.ActivityWebView;
import com.dorvavo.magclonerbase.ui.home.BaseLibraryTitlesFragment;
import com.dorvavo.magclonerbase.ui.menus.IssueMenu;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerbase.support.FeedbackEmailSender;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class LibraryTitlesFragment extends BaseLibraryTitlesFragment {

    /**
     * Set after the first failed fetch so the error listener retries once; it is never cleared in
     * this class, so after that retry every later failure goes straight to showError.
     */
    private boolean retriedAfterError;
    /**
     * magazines holds the last list from the server; displayedMagazines is the filtered copy
     * behind the grid, and every position from the grid refers to it.
     */
    private ArrayList<Magazine> magazines, displayedMagazines;

    public static LibraryTitlesFragment newInstance() {
        return new LibraryTitlesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(getActivity())
                .trackScreen("Library Titles");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);

        // The get-started panel from the base layout is hidden.
        v.findViewById(R.id.library_get_started_root).setVisibility(View.GONE);

        ((BaseActivity) getActivity()).getSupportActionBar()
                .setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    protected void fetchMagazines(final boolean forceRefresh) {
        super.fetchMagazines(forceRefresh);
        // Taken after the base call, so the timing recorded below covers only the titles request.
        final long startTime = System.currentTimeMillis();

        // forceRefresh is passed on to the API as the last argument.
        MagazineApi.getInstance(getActivity()).fetchAllUserTitles(getActivity(), new Response.Listener<GetMagazines>() {
                                   @Override
                                   public void onResponse(GetMagazines response) {

                                       // A null response or a null list leaves the screen as it
                                       // was: neither the empty state nor the error is shown.
                                       if (response != null && response.value != null) {
                                           // Timing is recorded only for forced refreshes.
                                           if (forceRefresh) {
                                               final long duration =
                                                       System.currentTimeMillis() - startTime;
                                               AnalyticsTracker.getInstance(context)
                                                       .trackTiming(duration, "GetAllUserTitles");
                                           }

                                           // A non-empty list replaces magazines; an empty one
                                           // shows the empty state but keeps the earlier
                                           // magazines, so onResume can still rebuild the grid
                                           // from them.
                                           if (response.value.size() > 0) {
                                               magazines = response.value;

                                               refreshMagazines(forceRefresh);
                                               updateAdapter();
                                           } else {
                                               showEmpty();
                                           }
                                       }
                                   }
                               }, new Response.ErrorListener() {
                                   @Override
                                   public void onErrorResponse(VolleyError error) {
                                       if (retriedAfterError) {
                                           showError();
                                       } else {
                                           // The retry is never forced, even when the first call
                                           // was: a forced fetch that fails is repeated once as a
                                           // normal fetch, and only if that fails too is the error
                                           // shown.
                                           retriedAfterError = true;
                                           fetchMagazines(false);
                                       }
                                   }
                               },
                forceRefresh);
    }

    /**
     * One issues request is started per title, with null listeners, so the results are not handled
     * here; this uses the reader's network MagazineApi, not the one that fetched the titles.
     */
    private void refreshMagazines(boolean forceRefresh) {

        if (magazines != null) {
            com.dorvavo.magclonerreader.network.MagazineApi api = com.dorvavo.magclonerreader.network.MagazineApi.getInstance(getActivity());
            for (Magazine magazine : magazines) {
                api.fetchIssues(getActivity(), magazine, null, null, forceRefresh);
            }
        }
    }

    @Override
    protected void updateAdapter() {
        // magazines stays null until the first non-empty response, so the empty state is shown
        // until then.
        if (magazines == null) {
            showEmpty();
        } else {
            try {
                // A day number is built from today's year, month and day and divided by
                // DAY_IN_MILLIS; refreshOnStart uses the same formula, so the two values can be
                // compared.
                Calendar cal = Calendar.getInstance();
                Date date = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DATE));
                long today = date.getTime() / DateUtils.DAY_IN_MILLIS;
                // Stored on every rebuild of the grid, including those from onResume, issue
                // changes and archive toggles, not only after a fetch.
                PrefsStore.setTitlesLastUpdate(getActivity(), today);

                // Filtering works on a copy, so magazines keeps every title and showing archived
                // titles again needs no new fetch.
                displayedMagazines = new ArrayList<>(magazines);

                // Archived titles are removed only when they are to be hidden; with SHOWN the copy
                // holds all titles.
                if (archiveState == ArchiveStore.ArchiveState.HIDDEN) {
                    ArchiveStore.removeArchivedMagazines(getActivity(), displayedMagazines);
                }
                gridView.setAdapter(new MagazineGridAdapter(getActivity(), displayedMagazines, this));
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // refreshMenuItem is taken from this fragment's own menu before the base handler runs.
        inflater.inflate(R.menu.pm_library_titles, menu);

        refreshMenuItem = menu.findItem(R.id.menu_refresh);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Unlike the issues fragment, only the store-app check makes settings visible here.
        if (AppHelper.isStoreApp(context)) {
            menu.findItem(R.id.menu_settings).setVisible(true);
        }
    }

    @Override
    protected void onActionModeStarted(ActionMode mode) {

    }

    @Override
    protected void onIssueChanged(Issue issue) {

        // An issue change rebuilds the grid from the cached magazines without a new request.
        updateAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // Offline, the refresh tap does nothing but is still reported as consumed.
            if (AppUtils.isOnline(getActivity())) {
                fetchMagazines(true);
            }
        } else if (item.getItemId() == R.id.menu_view_archived) {
            // The checkbox is flipped by hand; checked means archived titles are shown, the choice
            // is saved through IssueMenu, and the grid is rebuilt with the new filter.
            item.setChecked(!item.isChecked());
            if (item.isChecked()) {
                archiveState = ArchiveStore.ArchiveState.SHOWN;
            } else {
                archiveState = ArchiveStore.ArchiveState.HIDDEN;
            }
            IssueMenu.setShowHiddenItems(getActivity(), item.isChecked());
            updateAdapter();
        } else if (item.getItemId() == R.id.menu_settings) {
            SettingsActivity.start(context);
        } else if (item.getItemId() == R.id.menu_help) {
            showHelpDialog("http://www.store.example/information/amazon/help.htm");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before the first successful fetch there is nothing to rebuild, so views and grid are
        // refreshed only once magazines is set.
        if (magazines != null) {
            refreshViews();
            updateAdapter();
        }
    }

    @Override
    public void showItemPopup(View v, int position) {
        // The position indexes displayedMagazines, the filtered list the adapter was built from.
        final Magazine magazine = displayedMagazines.get(position);

        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.menu_archive) {
                            // Archiving reports the click as not handled, while hide and unhide
                            // report it handled after rebuilding the grid.
                            archiveOwnedIssues(magazine);
                            return false;
                        } else if (item.getItemId() == R.id.menu_hide) {
                            ArchiveStore.archiveMagazine(getActivity(), magazine);
                            updateAdapter();
                        } else if (item.getItemId() == R.id.menu_unhide) {
                            ArchiveStore.unarchiveMagazine(getActivity(), magazine);
                            updateAdapter();
                        } else {
                            return false;
                        }
                        return true;
                    }
                }
        );
        popup.inflate(R.menu.popup_library_titles);
        // Hide and unhide are shown as opposites, so only the one that fits the title's current
        // archived state appears.
        final boolean isHidden = ArchiveStore.isMagazineArchived(getActivity(), magazine);

        popup.getMenu()
                .findItem(R.id.menu_hide)
                .setVisible(!isHidden);
        popup.getMenu()
                .findItem(R.id.menu_unhide)
                .setVisible(isHidden);

        popup.show();
    }

    protected void archiveOwnedIssues(final Magazine magazine) {
        // Fetches the title's issues without forcing and archives each owned issue whose
        // downloaded percent is above zero; errors are ignored, so nothing is archived when the
        // request fails.
        com.dorvavo.magclonerreader.network.MagazineApi.getInstance(getActivity()).fetchIssues(context, magazine,
                new Response.Listener<GetIssues>() {
                    @Override
                    public void onResponse(GetIssues response) {
                        if (response != null && response.getIssuesArray(magazine) != null) {
                            for (Issue issue : response.getIssuesArray(magazine)) {
                                if (issue.isOwned() &&
                                        IssueFiles.countDownloadedPercent(context, issue) > 0) {
                                    archiveIssue(issue);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },
                false
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null title at this position opens nothing.
        Magazine magazine = displayedMagazines.get(position);
        if (magazine != null) {
            // The tapped view is passed so the new screen can open with a transition from it.
            PMLibraryIssues.startWithMagazine(context, magazine, view);
        }
    }

    @Override
    protected void refreshOnStart() {
        // Refresh is forced only when the day number has grown since the last stored one, for
        // example stored 100 and today 101; on the same day, or if anything throws, it stays
        // false.
        boolean refresh = false;
        try {
            Calendar cal = Calendar.getInstance();
            Date date = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE));
            long today = date.getTime() / DateUtils.DAY_IN_MILLIS;
            long lastUpdate = PrefsStore.getTitlesLastUpdate(getActivity());

            if (today > lastUpdate) {
                refresh = true;
            }
        } catch (Exception e) {

        }
        // Being offline also turns the forced refresh off.
        refresh = AppUtils.isOnline(getActivity()) && refresh;
        // A fetch always runs on start; only whether it is forced changes.
        fetchMagazines(refresh);
    }

    @Override
    protected void onLoadFinished() {

    }

    /**
     * The same two-entry help dialog as in LibraryIssuesFragment: position 0 opens the url in the
     * web view, position 1 starts feedback email.
     */
    protected void showHelpDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.menu_help_faqs)
                .setItems(R.array.helpdialog,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ActivityWebView.launch(context, url);
                                        break;

                                    case 1:
                                        FeedbackEmailSender.sendFeedback(context);
                                        break;
                                }
                            }
                        }
                );
        builder.create().show();
    }
}
