/*
 * Shared base for the home-screen fragments, binding them to an ActivityPmHome host. onAttach
 * keeps the host and its context, resets the action bar to standard navigation and tells the host
 * that a fragment has attached. The StoreListener callbacks turn store events into host navigation
 * calls, most of them only when PmUtils reports a connection. Subclasses with a search menu item
 * call setupSearchView while building their options menu, so submitted queries go to the host's
 * search.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.util.PmUtils;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public abstract class PmHomeFragment extends Fragment implements StoreListener{

    protected ActivityPmHome activity;
    protected Context context;
    protected SearchView searchView;

    /**
     * Type codes received in onIssuesLoaded; they pick the heading of the issue list.
     */
    protected static final int TYPE_FEATURE_ISSUES = 5;
    protected static final int TYPE_LATEST_ISSUES = 70;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any other host type. Every callback below relies on this field, so
        // none of them may run before attach.
        this.activity = (ActivityPmHome) activity;
        this.context= activity;

        if (this.activity != null && this.activity.getSupportActionBar() != null)
            this.activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Called on every attach, after the navigation mode has been reset.
        if(this.activity !=null)
            this.activity.onFragmentAttached();


    }



    /**
     * Needs an attached host, because activity is only set in onAttach.
     */
    private void submitSearch(String param){
        activity.search(param);
    }


    /**
     * Needs a menu holding R.id.menu_search whose action view is a support SearchView, and an
     * attached activity to obtain the SearchManager.
     */
    protected void setupSearchView(Menu menu){
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Starts collapsed to its icon and does not take focus when the menu appears.
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(false);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit search call
                submitSearch(s);
                // Returning true marks the query as handled, so SearchView does not send its own
                // search intent; focus is dropped after the submit.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false keeps the default handling for each keystroke.
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
    }





    /*****
     *
     * Implement the StoreListener interface
     */
    @Override
    public void onIssueCoverLoad(Issue latestIssue, ImageView coverView) {

        // Owned issues get their cover loaded into the given view. For any other issue, the call
        // opens the issue page instead, and only when a connection is available.
        if(latestIssue.isOwned()){
            CoverImageLoader.loadCover(context,latestIssue,activity.getImageManager().getImageLoader(),coverView,"HomePageLatestIssue");

        }else{

            if(PmUtils.checkConnection(context)){
                activity.showIssue(latestIssue);
            }
        }
    }

    @Override
    public void onMagazineCoverLoad(Magazine magazine, ImageView coverImageView,boolean showSubs) {
        if(PmUtils.checkConnection(context)) {
            activity.showMagazine(magazine,showSubs);
        }
    }

    @Override
    public void onCategoryCount(int count) {
        // Only a count of zero is acted on; other counts are ignored.
        if(count==0){
            activity.onNoCategories();
        }
    }

    @Override
    public void onCategoryOpened(StoreCategory category) {
        if(PmUtils.checkConnection(context)) {
            // A null category is ignored.
            if(category!=null){
                activity.showCategory(category);
            }
        }
    }

    @Override
    public void onIssuesLoaded(int type,ArrayList<Issue> issues, String title) {

        if(PmUtils.checkConnection(context)) {
            // Types 5 and 70 get fixed headings, and any other type uses the caller's title. Each
            // branch passes TYPE_FEATURE_ISSUES as the list type. For example, a call with type 70
            // shows the latest-issues heading under type 5.
            switch (type){
                case TYPE_FEATURE_ISSUES:
                    activity.showIssueList(TYPE_FEATURE_ISSUES,issues,getString(R.string.pm_feature_issues));
                    break;
                case TYPE_LATEST_ISSUES:
                    activity.showIssueList(TYPE_FEATURE_ISSUES,issues,getString(R.string.pm_feature_latest_issues_title));
                    break;
                default:
                    activity.showIssueList(TYPE_FEATURE_ISSUES,issues,title);
                    break;
            }
        }
    }

    @Override
    public void onMagazinesLoaded(int type,ArrayList<Magazine> magazines, String title) {

        if(PmUtils.checkConnection(context)) {
            activity.showMagazineList(type,magazines,title);
        }
    }



    @Override
    public void onRecommendedLoaded(int type, ArrayList<RecommendedTitle> titles) {
        // Unlike the other list callbacks, this one runs without a connection check and always
        // uses the recommended-magazines heading.
        activity.showRecommendedList(type,titles, getString(R.string.pm_feature_recommended_magazines));
    }

    @Override
    public void onCategorySelected(int type, StoreCategory category) {

        if(PmUtils.checkConnection(context)) {
            activity.showCategory(category);
        }
    }
}
