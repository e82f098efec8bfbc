/*
 * Shows saved bookmarks in a sliding-pane layout: a list read from BookmarkDatabase on one side
 * and a BookmarkListFragment for the chosen issue on the other. Views are bound in onCreateView,
 * while the context, the API instance and the first load wait for onActivityCreated. Opening a
 * bookmark fetches the magazine's issues, finds the one whose guid matches the bookmark, and swaps
 * it into the right pane. refresh reruns the whole load.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.callbacks.Refreshable;
import com.dorvavo.magclonerbase.pm.adapters.BookmarkAdapter;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class PmBookmarksFragment extends Fragment implements Refreshable {

    private Context context;
    private ProgressBar loadingBar;
    private SlidingPaneLayout slidingPane;
    private FrameLayout rightPane;
    private ListView bookmarkList;
    private ArrayList<PMBookmarkIssue> bookmarks;
    private MagazineApi issueLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.pm_bookmarks, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context and issueLoader are first set here, after the views are bound. loadBookmarks and
        // openBookmark both depend on them, so loading must not start earlier.
        context = this.getActivity();
        issueLoader = MagazineApi.getInstance(context);

        ((BaseActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        loadBookmarks();
    }

    private void bindViews(View v) {
        slidingPane = (SlidingPaneLayout) v.findViewById(R.id.sliding_pane_layout);
        bookmarkList = (ListView) v.findViewById(R.id.pmBookmarksIssueList);
        bookmarkList.setEmptyView(v.findViewById(R.id.empty));
        bookmarkList.setOnItemClickListener(new BookmarkClickListener());
        slidingPane.setPanelSlideListener(new BookmarkPaneSlideListener());
        rightPane = (FrameLayout) v.findViewById(R.id.right_pane);
        rightPane.setVisibility(View.GONE);
        slidingPane.setShadowResourceLeft(R.drawable.shadow_rtl);
        slidingPane.setShadowResourceRight(R.drawable.shadow_rtl);
        // The fade colour is light grey (229, 229, 229) at alpha 150 out of 255.
        slidingPane.setSliderFadeColor(Color.argb(150, 229, 229, 229));
        loadingBar = (ProgressBar) v.findViewById(R.id.pm_bookmarks_loading);
    }


    private void loadBookmarks() {
        loadingBar.setVisibility(View.VISIBLE);
        //Bookmark Slider
        BookmarkDatabase db = new BookmarkDatabase(context);
        db.open();
        bookmarks = db.getBookmarks();
        db.close();
        // Only a null result counts as having no bookmarks: the adapter is cleared, the right pane
        // is hidden and the list pane is opened. Any non-null list opens position 0 straight away.
        if (bookmarks != null) {
            bookmarkList.setAdapter(new BookmarkAdapter(context, bookmarks, false));
            openBookmark(0);
        } else {
            bookmarkList.setAdapter(null);
            rightPane.setVisibility(View.GONE);
            slidingPane.openPane();
        }
        // The bar hides as soon as the database read ends. It does not cover the issue fetch that
        // openBookmark starts.
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        loadBookmarks();
    }

    private class BookmarkClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openBookmark(position);
            // Closing the pane after a tap brings the right pane with the chosen issue into view.
            slidingPane.closePane();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        // Up is consumed while the pane is closed, without opening it. In every other case the
        // normal menu handling decides.
        if (item.getItemId()==android.R.id.home && !slidingPane.isOpen()){
            isHandled = true;

        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    public void openBookmark(final int position){
        //Find PocketMags Issue object
        final Magazine magazine = AppHelper.buildAppMagazine(getActivity());
        try {
            issueLoader.fetchIssues(context, magazine, new Response.Listener<GetIssues>() {
                @Override
                public void onResponse(GetIssues response) {
                    if (response != null && response.getIssuesArray(magazine) != null) {
                        for (Issue issue : response.getIssuesArray(magazine)) {
                            // Issues are matched by guid and the first match is shown. If none
                            // match, or the fetch fails (the error listener is empty), the right
                            // pane is left as it was.
                            if (issue.getGuid().equals(bookmarks.get(position).issueGuid)) {
                                showIssue(issue);
                                break;
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Makes showIssue open the pane only the first time it installs a fragment. Later replacements
     * leave the pane where the user put it.
     */
    private boolean paneOpenPending = true;
    protected void showIssue(Issue issue){
        try {
            rightPane.setVisibility(View.VISIBLE);
            BookmarkListFragment fragment = (BookmarkListFragment) getChildFragmentManager().findFragmentById(R.id.right_pane);
            // The fragment is replaced when none exists or when it holds a different Issue object.
            // The comparison is by reference, not by guid.
            if (fragment == null || fragment.issue != issue) {
                fragment = BookmarkListFragment.newInstance(issue);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.right_pane, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
                if (paneOpenPending) {
                    slidingPane.openPane();
                    paneOpenPending = false;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * The listener is attached in bindViews, but both slide callbacks are empty.
     */
    private class BookmarkPaneSlideListener extends SlidingPaneLayout.SimplePanelSlideListener {

        @Override
        public void onPanelOpened(View panel) {
        }

        @Override
        public void onPanelClosed(View panel) {
        }
    }
}
