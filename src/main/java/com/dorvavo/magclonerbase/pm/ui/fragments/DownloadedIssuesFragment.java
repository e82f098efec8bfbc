/*
 * Lists the issues that are downloaded on the device. startLoading shows a restored list if there
 * is one; otherwise it scans local storage for issue folders that are at least 99% complete. Only
 * when that scan finds none does it fetch every user title from the server, fetch each title's
 * issues, and filter them on background tasks. Each path adds its finds to the inherited issues
 * list through addIssues and redraws with showIssues. The shared counters checkedCount and
 * magazineCount hold back the empty-state message until every magazine has answered. Tapping an
 * issue or magazine does nothing on this screen.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.adapters.HomePageAdapter;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.home.BaseLibraryIssuesFragment;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadedIssuesFragment extends BaseLibraryIssuesFragment {

    protected static final String TAG = "PmDownloadIssueFragment";
    /**
     * Bundle key under which the issues list is saved in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String DOWNLOADED_ISSUES_KEY = "downloadedissues";
    private ActivityPmHome activity;
    /**
     * Number of magazines whose server check has finished, whether or not it produced issues.
     */
    private int checkedCount = 0;
    /**
     * Number of magazines returned by the title fetch; it is the target that checkedCount must
     * reach.
     */
    private int magazineCount;
    /**
     * Found in setupView and toggled by checkAllMagazines, showIssues and showEmptyState.
     */
    private View loadingScreen;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivityPmHome) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the on-device item as selected in the navigation drawer each time the screen
        // returns.
        activity.setSelectedNavItem(BaseNavigationDrawer.NavItem.ON_DEVICE);
        magazine = null;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DownloadedIssuesFragment.
     */
    public static DownloadedIssuesFragment newInstance() {
        return new DownloadedIssuesFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeMenuVisible = false;

        context = getActivity();
        AnalyticsTracker.getInstance(context).trackScreen("Downloaded Issues");

        // A restored list lets startLoading show it straight away, without scanning storage or
        // calling the server again.
        if (savedInstanceState != null) {
            issues = savedInstanceState.getParcelableArrayList(DOWNLOADED_ISSUES_KEY);
        }

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.pm_drawer_on_device);
        ((BaseActivity) getActivity()).getSupportActionBar().setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DrawerLayout drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            //Lock drawer
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        loadingScreen = view.findViewById(R.id.library_loading);
    }

    @Override
    protected void startLoading() {

        // A null or empty list starts the device scan, and the server check runs only if the scan
        // returns false. A list of any size above zero is shown as it is.
        if (issues == null || issues.size() == 0){

            if (!scanDeviceIssues()){
                checkAllMagazines();
            }
        } else {

            showIssues();

        }

    }

    // Fetches all magazines and checks each one for downloaded issues
    private void checkAllMagazines() {
        loadingScreen.setVisibility(View.VISIBLE);
        MagazineApi.getInstance(context).fetchAllUserTitles(context, new Response.Listener<GetMagazines>() {
            @Override
            public void onResponse(GetMagazines response) {
                if (response != null && response.value != null) {
                    // magazineCount is set before any per-magazine check starts, so
                    // showEmptyStateIfAllChecked can compare finished checks against it.
                    magazineCount = response.value.size();

                    // With zero magazines no per-magazine callback would ever run to show the
                    // empty state, so it is shown here directly.
                    if (magazineCount == 0){
                        showEmptyState();
                    } else {
                        DebugLog.verbose(TAG, "Magazines to check: " + magazineCount);
                        for (Magazine m : response.value) {
                            // Get the issue
                            checkIssues(m);
                        }
                    }
                } else {
                    showEmptyState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If fetching the title list fails, the empty state is shown and no magazine is
                // checked.
                showEmptyState();
            }
        }, false);
    }

    /**
     * checkedCount goes up once per magazine, either in LoadIssuesTask.handleResult or below, when
     * the answer has no issues or is an error. This way the empty state can appear only after every
     * magazine has answered.
     */
    private void checkIssues(final Magazine magazine){
        com.dorvavo.magclonerreader.network.MagazineApi.getInstance(context).fetchIssues(context, magazine, new Response.Listener<GetIssues>() {
            @Override
            public void onResponse(GetIssues response) {
                if (response != null && response.getIssuesArray(magazine) != null) {
                    // Each magazine's issue list is checked on the thread pool, so several
                    // magazines are checked in parallel and the download-percent file checks run
                    // off the UI thread.
                    new LoadIssuesTask().executeOnExecutor(AsyncTask
                                    .THREAD_POOL_EXECUTOR,
                            response.getIssuesArray(magazine));
                } else {
                    checkedCount++;
                    showEmptyStateIfAllChecked();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkedCount++;
                DebugLog.verbose(TAG, "Magazines checked: " + checkedCount);
                showEmptyStateIfAllChecked();
            }
        }, false);
    }

    /**
     * Example: with magazineCount 3 and checkedCount 2, nothing happens. When the third check
     * finishes and no issues were added, the empty state appears. Once any issue has been added,
     * the empty state is never shown here.
     */
    protected void showEmptyStateIfAllChecked() {

        if (checkedCount == magazineCount && (issues == null || issues.size() == 0)){
            showEmptyState();
        }
    }

    /**
     * Appends rather than replaces, so the finished issues of each magazine add to the list
     * already shown before it is redrawn.
     */
    private synchronized void addIssues(ArrayList<Issue> issues){

        this.issues.addAll(issues);
        showIssues();

    }

    /**
     * An empty list clears the adapter and shows the empty state. Otherwise the loading screen is
     * hidden, and the existing adapter is reused if it is still attached, or a new HomePageAdapter
     * is built.
     */
    private void showIssues() {

        if (issues.size() == 0){
            listView.setAdapter(null);
            issuesAdapter = null;
            showEmptyState();
        } else {
            loadingScreen.setVisibility(View.GONE);

            // Both checks are needed because a previous empty result sets the list's adapter to
            // null while the field may be rebuilt.
            if (issuesAdapter != null && listView.getAdapter() != null) {


                issuesAdapter.setItems(issues);
            } else {
                issuesAdapter = new HomePageAdapter(context, issues, this);
                listView.setAdapter(issuesAdapter);
            }
        }
    }

    private void showEmptyState() {
        // Clears the list's own empty view, hides the loading screen, and shows the error view
        // with the no-downloads message and image.
        listView.setEmptyView(null);
        loadingScreen.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(R.string.pm_no_download_issues);
        errorView.setImage(R.drawable.error_download);
    }

    @Override
    public void onIssueTapped(View v, Issue issue){

        // Do nothing here

    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {
        // Do nothing
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //Hide menu items
        menu.findItem(R.id.menu_refresh).setVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list so onCreateView can restore it and startLoading can skip
        // reloading.
        outState.putParcelableArrayList(DOWNLOADED_ISSUES_KEY, issues);
    }


    @Override
    protected void onIssueDeleted(Issue issue) {

        // Removing the last issue leaves an empty list, and showIssues then shows the empty state.
        issues.remove(issue);
        showIssues();
    }

    /**
     * Returns true when complete issues were found, or when the storage directory exists but is
     * empty. It returns false when the directory is null or holds no complete issue, and the
     * caller then falls back to the server check.
     */
    private boolean scanDeviceIssues(){

        boolean found = false;
        ArrayList<Issue> issues = new ArrayList<>();

        File dir = DownloadStorage.getStorageDir(context);
        if (dir != null) {
            if (dir.listFiles() == null || dir.listFiles().length == 0) {
                showIssues();
                return true;
            }

            // Each top-level directory other than the two excluded names is treated as a title
            // folder that holds one sub-folder per issue.
            for (File topLevelDir : dir.listFiles()) {

                if (topLevelDir.isDirectory() && !topLevelDir.getName().equals("store_cache") && !topLevelDir.getName().equals("galleries")) {
                    for (File folder : topLevelDir.listFiles()) {
                        // Check if the folder is a folder
                        if (folder.isDirectory()) {
                            // An issue folder counts only if it holds an issue.bin file that
                            // IssueTracker can read into an Issue.
                            File file = new File(folder.getPath() + File.separator + "issue.bin");
                            if (file.exists()) {
                                Issue issue = IssueTracker.readIssue(file);
                                if (issue != null) {
                                    int percent = IssueFiles.countDownloadedPercent(context, issue);
                                    // The cut-off is 99 percent: an issue at 99 is listed and one
                                    // at 98 is not.
                                    if (percent >= 99) {
                                        issues.add(issue);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (issues.size() > 0){
            found = true;
            addIssues(issues);
        }


        return found;

    }

    /**
     * doInBackground filters one magazine's issue list off the UI thread. onPostExecute then runs
     * handleResult on the UI thread to update the counter and the list.
     */
    private class LoadIssuesTask extends AsyncTask<ArrayList<Issue>, Void, ArrayList<Issue>> {

        @Override
        protected ArrayList<Issue> doInBackground(ArrayList<Issue>... params) {
            return loadIssues(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Issue> result) {
            handleResult(result);
        }

        protected ArrayList<Issue> loadIssues(ArrayList<Issue>... params) {

            CustomIssueRepository data = new CustomIssueRepository(context);

            ArrayList<Issue> downloadedIssues = new ArrayList<>();
            // Only the first argument is read; checkIssues always passes a single list.
            for (Issue issue : params[0]) {
                int percent = IssueFiles.countDownloadedPercent(context, issue);
                if (percent >= 99) {
                    downloadedIssues.add(issue);
                } else {
                    // A non-custom issue below 99 percent is dropped. A custom issue the user owns
                    // gets a second check, through its CustomIssue record and countCustomPercent.
                    if (issue.isCustom()) {
                        if (issue.isOwned()) {
                            // Custom issue
                            // Need to see if custom percent is above 99
                            CustomIssue customIssue = data.getCustomIssue(issue);
                            if (customIssue != null) {
                                int customPercent = IssueFiles.countCustomPercent(context, customIssue);
                                if (customPercent >= 99) {
                                    downloadedIssues.add(issue);
                                }
                            }
                        }
                    }
                }

            }

            return downloadedIssues;
        }

        protected void handleResult(ArrayList<Issue> result) {

            // The count goes up even for an empty or null result, so each magazine is counted
            // exactly once on this path.
            checkedCount++;
            DebugLog.verbose(TAG, "Magazines checked: " + checkedCount);
            if (result != null && result.size() > 0) {
                addIssues(result);
            }

            showEmptyStateIfAllChecked();

        }
    }


}
