/*
 * Lists the user's saved bookmarks beside a detail pane in a SlidingPaneLayout. onCreateView binds
 * the views, then loadMagazines fetches the user's titles. On success, showContent reads the
 * bookmarks from BookmarkDatabase, fills the list and opens the first entry. Selecting a bookmark
 * runs openBookmark, which finds the bookmark's magazine by title GUID, fetches its issues and
 * passes the matching issue to showIssueDetail. That method places a BookmarkListFragment in the
 * right pane. The magazines and bookmarks fields are shared by these steps, so openBookmark does
 * nothing until the titles fetch has succeeded.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.adapters.BookmarkAdapter;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.NavItem;
import com.dorvavo.magclonerbase.ui.home.BookmarkListFragment;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class PmBookmarksFragment extends PmHomeFragment {

    /**
     * Created in bindViews; its pane and layout callbacks are empty, so only enableHomeUp has a
     * visible effect.
     */
    private BookmarksActionBarHelper actionBarHelper;

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static PmBookmarksFragment newInstance() {
        return new PmBookmarksFragment();
    }

    /**
     * Rows read from BookmarkDatabase in showContent; a list position is used as an index into
     * this list, and it stays null until the titles fetch succeeds.
     */
    private ArrayList<PMBookmarkIssue> bookmarks;
    /**
     * Titles returned by fetchAllUserTitles; openBookmark matches bookmark title GUIDs against
     * them.
     */
    protected ArrayList<Magazine> magazines;

    private MagazineApi magazineApi;
    private Context context;

    private ActivityPmHome activity;
    private View emptyView;
    private ListView issueList;
    private ProgressBar loadingBar;
    private SlidingPaneLayout slidingPane;
    private FrameLayout rightPane;

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        // The cast throws if the host is not an ActivityPmHome; onResume and showIssueDetail rely
        // on this field.
        activity = (ActivityPmHome) hostActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the nav drawer highlights Bookmarks again each time this screen
        // comes back.
        activity.setSelectedNavItem(NavItem.BOOKMARKS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pm_bookmarks, container, false);
        context = getActivity();


        // Views must be bound before loadMagazines, which immediately hides the pane and shows the
        // loading bar.
        bindViews(v);

        magazineApi = MagazineApi.getInstance(context);
        loadMagazines();
        AnalyticsTracker.getInstance(context).trackScreen("Bookmarks");



        return v;
    }

    private void bindViews(View view) {

        slidingPane= (SlidingPaneLayout) view.findViewById(R.id.sliding_pane_layout);

        issueList = (ListView) view.findViewById(R.id.pmBookmarksIssueList);
        emptyView = view.findViewById(R.id.empty);
        issueList.setEmptyView(emptyView);
        issueList.setOnItemClickListener(new BookmarkItemClickListener());

        loadingBar = (ProgressBar) view.findViewById(R.id.pm_bookmarks_loading);

        slidingPane.setPanelSlideListener(new BookmarksPaneListener());

        rightPane= (FrameLayout) view.findViewById(R.id.right_pane);
        // Hidden until a detail is shown, so at first only the list pane is on screen.
        rightPane.setVisibility(View.GONE);

        actionBarHelper= new BookmarksActionBarHelper();
        actionBarHelper.enableHomeUp();
        slidingPane.getViewTreeObserver().addOnGlobalLayoutListener(new BookmarksLayoutListener());

        // Starts with the list pane slid open over the detail side.
        slidingPane.openPane();



        if(activity!=null){
            activity.getSupportActionBar().setTitle(R.string.bookmarks);
        }


    }




    /**
     * Shows only the loading bar while titles load. A result or value that is null is shown as a
     * failure.
     */
    private void loadMagazines()
    {

        slidingPane.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        magazineApi = MagazineApi.getInstance(context);

        magazineApi.fetchAllUserTitles(
                context,
                new Response.Listener<GetMagazines>() {
                    @Override
                    public void onResponse(GetMagazines result) {
                        if (result != null && result.value != null) {
                            magazines = result.value;
                            showContent(true);
                        } else {
                            showContent(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showContent(false);
                    }
                }, false
        );

    }

    /**
     * Ends the loading state in both cases. On success with bookmarks, the list is filled and the
     * first bookmark is opened. On failure, the right pane is shown and the pane is closed so the
     * detail side takes the screen.
     */
    private void showContent(boolean success){
        slidingPane.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if(success){
            // The database is opened and closed around a single read, so no handle outlives this
            // call.
            BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(context);
            bookmarkDatabase.open();
            bookmarks = bookmarkDatabase.getBookmarks();
            bookmarkDatabase.close();
            // A null list leaves the list pane open with no detail. The empty right pane is
            // invisible rather than gone, so the panes can slide and the list pane opens.
            if (bookmarks != null) {
                // With an empty list, onBookmarkSelected(0) still runs. bookmarks.get(0) throws
                // inside openBookmark's try, is printed, and nothing opens, but the pane still
                // closes.
                issueList.setAdapter(new BookmarkAdapter(context, bookmarks,true));
                // Auto-opens the first bookmark.
                onBookmarkSelected(0);

            } else {
                rightPane.setVisibility(View.INVISIBLE);
                slidingPane.openPane();
            }
        }else{
            rightPane.setVisibility(View.VISIBLE);
            slidingPane.closePane();
        }
    }




    private class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onBookmarkSelected(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home/up only reopens the list while it is closed; when the list is already open, the
        // press falls through to the superclass.
        if (item.getItemId() == android.R.id.home && !slidingPane.isOpen()) {
                slidingPane.openPane();
            result= true;
        } else {
            result= super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The fetch in openBookmark is asynchronous, so the pane closes to show the detail side before
     * the issue arrives.
     */
    private void onBookmarkSelected(int position) {

        openBookmark(position);

        slidingPane.closePane();
    }



    private class BookmarksActionBarHelper{
        private final ActionBar actionBar;

        BookmarksActionBarHelper(){
            // Needs an attached BaseActivity; it is constructed from bindViews, inside
            // onCreateView, after attach.
            actionBar= ((BaseActivity) getActivity()).getSupportActionBar();
        }

        public void enableHomeUp(){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        public void onPanelOpened() {}
        public void onPanelClosed() {}
        public void onLayoutReady() {}
    }

    private class BookmarksLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onGlobalLayout() {
            actionBarHelper.onLayoutReady();
            try {
                // removeOnGlobalLayoutListener exists only from Jelly Bean on. On older platforms
                // the NoSuchMethodError is swallowed and the listener stays registered, calling
                // the empty onLayoutReady on each layout.
                slidingPane.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            } catch (NoSuchMethodError e) {}
        }
    }

    private class BookmarksPaneListener extends SlidingPaneLayout.SimplePanelSlideListener {
        @Override
        public void onPanelOpened(View panel) {
            actionBarHelper.onPanelOpened();
        }

        @Override
        public void onPanelClosed(View panel) {
            actionBarHelper.onPanelClosed();
        }
    }

    /**
     * Does nothing while magazines is null. Otherwise it scans for the first magazine whose title
     * GUID equals the bookmark's, starts one issues fetch for it and returns. An exception while
     * checking one magazine is printed and the scan moves on to the next.
     */
    public void openBookmark(final int position) {
        if(magazines!=null){
            for (final Magazine magazine : magazines) {
                try {

                    if (magazine.getTitleGuid().equals(bookmarks.get(position).titleGuid)) {
                        // Uses the reader network MagazineApi rather than the magazineApi field.
                        // position is captured, and bookmarks is read again when the response
                        // arrives.
                        com.dorvavo.magclonerreader.network.MagazineApi.getInstance(context).fetchIssues(context, magazine, new Response.Listener<GetIssues>() {
                            @Override
                            public void onResponse(GetIssues result) {

                                if (result != null && result.getIssuesArray(magazine) != null) {

                                    for (Issue i : result.getIssuesArray(magazine)) {

                                        // The first issue whose GUID matches the bookmark's issue
                                        // GUID is shown; if none matches or the array is null,
                                        // nothing is shown and no dialog appears.
                                        if (i.getGuid().equals(bookmarks.get(position).issueGuid)) {

                                            showIssueDetail(i);
                                            return;
                                        }
                                    }
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only a failed request shows the fetch-failed dialog.
                                DialogHelper.showFetchFailed(context);
                            }
                        }, false);

                        // Stops at the first matching title, so at most one fetch starts per
                        // selection.
                        return;

                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }


            }
        }
    }

    /**
     * The detail fragment is only replaced when none exists or it shows another issue.
     */
    protected void showIssueDetail(Issue issue){
        // Made visible here because bindViews or showContent may have left the pane gone or
        // invisible.
        rightPane.setVisibility(View.VISIBLE);
        // The detail fragment lives in the host activity's fragment manager under the right pane's
        // id, so a later call finds the one placed here earlier.
        BookmarkListFragment fragment = (BookmarkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.right_pane);

        try{
            // A fragment whose issue is null throws here; the exception is caught and printed, and
            // the current detail stays in place.
            if (fragment == null || !fragment.issue.getGuid().equals(issue.getGuid())) {
                fragment= BookmarkListFragment.newInstance(issue);
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.right_pane, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

}
