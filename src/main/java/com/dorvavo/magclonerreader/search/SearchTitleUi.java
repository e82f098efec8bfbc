/*
 * Runs a magazine title search and shows the results in a sliding pane, with the hit list on one
 * side and an issue fragment on the other. The query comes from the launching intent or from the
 * SearchView, while the caller's Issue list and title id come from intent extras or the search app
 * data bundle. loadResults asks MagazineApi for matches and stores the payload in searchTitle.
 * showResults attaches the caller's Issue objects to the hits by id, fills IssueAdapter and shows
 * the first hit. onSaveInstanceState keeps searchTitle, issues and titleId so that a recreated
 * activity can redraw without fetching again.
 */
package com.dorvavo.magclonerreader.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitle;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResults;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import java.util.ArrayList;

public class SearchTitleUi extends BaseActivity
{
    /**
     * This key names the title id in three places: the launching intent's extras, the saved state
     * and the search app data bundle.
     */
    public static final String TITLE_ID_EXTRA = "titleid";

    /**
     * These keys are shared by the saved state, the intent extras and the app data bundle, so each
     * reader finds the value the matching writer stored.
     */
    private static final String KEY_SEARCH_TITLE = "keysearchtitle";
    private static final String KEY_ISSUES = "keyissues";

    private SlidingPaneLayout slidingPane;
    private ListView list;
    private IssueAdapter adapter;
    private ActionBarHelper actionBarHelper;
    private TextView emptyText;
    private View emptyView;
    private String query;
    private String titleId;
    private SearchTitle searchTitle;
    private SearchView searchView;
    /**
     * The caller's issues, which showResults matches against the search hits by id to attach
     * details such as thumbnails and synopses.
     */
    private ArrayList<Issue> issues;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_search_title);

        slidingPane = (SlidingPaneLayout) findViewById(AppResources.id.sliding_pane);
        emptyText = (TextView) findViewById(AppResources.id.empty_text);
        emptyView = findViewById(AppResources.id.empty_view);
        list = (ListView) findViewById(AppResources.id.list);
        // The list shows this view whenever it has no adapter or no rows, which covers the time a
        // search is loading.
        list.setEmptyView(findViewById(AppResources.id.empty_view));
        list.setOnItemClickListener(new ItemClickListener());
        slidingPane.setPanelSlideListener(new PaneListener());
        // The pane starts open so the result list is what the user sees first.
        slidingPane.openPane();

        actionBarHelper = new ActionBarHelper();
        actionBarHelper.configure();
        // The action bar state can only be synced once the pane has been laid out, so a one-shot
        // layout listener does it.
        slidingPane.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());

        if (savedInstanceState == null) handleIntent(getIntent(), false);
        else
        {
            searchTitle = savedInstanceState.getParcelable(KEY_SEARCH_TITLE);
            issues = savedInstanceState.getParcelableArrayList(KEY_ISSUES);
            titleId = savedInstanceState.getString(TITLE_ID_EXTRA);
            // If state was saved before any result arrived, the search is rebuilt from the intent
            // instead of showing nothing.
            if (searchTitle == null) handleIntent(getIntent(), false);
            else showResults();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent, true);
    }

    /**
     * With newIntent false, the data is read from the launching intent's extras; with true, it is
     * read from the SearchManager.APP_DATA bundle that onSearchRequested attached.
     */
    private void handleIntent(Intent intent, boolean newIntent) {
        //A new intent comes from the search dialog and carries its data in the app data bundle
        if (!newIntent) {
            issues = intent.getParcelableArrayListExtra(KEY_ISSUES);
            titleId = intent.getStringExtra(TITLE_ID_EXTRA);
        }else{
            Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
            issues = appData.getParcelableArrayList(KEY_ISSUES);
            titleId = appData.getString(TITLE_ID_EXTRA);
        }
        // With no title id supplied, the search falls back to the app's default title.
        if (titleId == null) titleId = getString(AppResources.StringRes.default_title_id);
        // Without the caller's issues there is nothing to match hits against, so the empty message
        // is shown and no request is made.
        if (issues == null) showEmpty();
        else
        {
            query = intent.getStringExtra(SearchManager.QUERY);
            // The SearchView does not exist until onCreateOptionsMenu runs; if it is still null,
            // that method copies the query in itself.
            if (searchView != null)
            {
                searchView.setQuery(query, false);
                searchView.setIconified(false);
                searchView.clearFocus();
            }
            loadResults();
        }
    }

    /**
     * Sends the request asynchronously. A response with no payload goes to showError, which names
     * the query, while a network error goes to showEmpty.
     */
    private void loadResults()
    {
        if (query == null)
        {
            showEmpty();
            return;
        }
        MagazineApi.getInstance(this).searchTitles(this, query, titleId, new Response.Listener<SearchTitleResults>()  {

                    @Override
                    public void onResponse(SearchTitleResults response) {
                        if (response == null || response.payload == null) showError();
                        else {
                            searchTitle = response.payload;
                            showResults();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showEmpty();
                    }
                });
    }

    private void showResults()
    {
        // Null, missing or zero hits all end in the same empty message, which also keeps
        // showIssue(0) below from reading past the list.
        if (searchTitle == null || searchTitle.Issues == null || searchTitle.Issues.size() == 0)
        {
            showEmpty();
            return;
        }
        Issue issue;
        // Each hit takes the first caller Issue whose id matches it. For example, hits with ids 7
        // and 9 against issues with ids 9 and 3 give only hit 9 an issue, and getView then leaves
        // hit 7 without a thumbnail or synopsis.
        for (SearchIssue searchIssue : searchTitle.Issues)
        {
            for (int i = 0; i < issues.size(); i++)
            {
                issue = issues.get(i);
                if (issue.getId() == searchIssue.Id)
                {
                    searchIssue.issue = issue;
                    break;
                }
            }
        }
        adapter = new IssueAdapter(searchTitle.Issues, this);
        list.setAdapter(adapter);
        // The first hit is shown in the detail pane at once, so it is never blank once there are
        // results.
        showIssue(0);
    }

    private void showEmpty()
    {
        list.setAdapter(null);
        // emptyView is hidden here because onQuerySubmitted makes it visible while a search is
        // running.
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(AppResources.StringRes.search_no_results);
    }

    private void showError()
    {
        // Unlike showEmpty, this keeps the current adapter and only swaps in a message that names
        // the failed query.
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(getString(AppResources.StringRes.search_no_results_for) + " '" + query + "'");
    }

    private void showIssue(int position)
    {
        // The existing fragment is replaced only when it shows a different SearchIssue object,
        // which avoids reloading the issue that is already on screen.
        SearchIssueUi.IssueFragment fragment = (SearchIssueUi.IssueFragment) getSupportFragmentManager().findFragmentById(AppResources.id.issue_container);
        try
        {
            if (fragment == null || fragment.getIssue() != searchTitle.Issues.get(position))
            {
                fragment = SearchIssueUi.IssueFragment.newInstance(searchTitle.Issues.get(position));

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(AppResources.id.issue_container, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        }
        catch (Exception ex)
        {
            // A bad position or a failed commit is logged here, and the current detail view stays
            // as it is.
            ex.printStackTrace();
        }
    }

    /**
     * Clears the detail pane so that a new search does not leave the previous search's issue on
     * screen.
     */
    private void removeIssueFragment()
    {
        SearchIssueUi.IssueFragment fragment = (SearchIssueUi.IssueFragment) getSupportFragmentManager().findFragmentById(AppResources.id.issue_container);
        if (fragment != null)
        {
            try
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        // Home works as a back step: with the list hidden it reopens the pane, and with the list
        // already open it leaves the activity.
        if (item.getItemId() == android.R.id.home && !slidingPane.isOpen())
        {
            slidingPane.openPane();
            handled = true;
        }
        else if (item.getItemId() == android.R.id.home && slidingPane.isOpen())
        {
            finish();
            handled = super.onOptionsItemSelected(item);
        }
        else if (item.getItemId() == AppResources.id.action_search)
        {
            onSearchRequested();
            handled = true;
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saving the results and issues lets onCreate rebuild the list without searching again,
        // and the title id keeps a later search on the same title.
        outState.putParcelable(KEY_SEARCH_TITLE, searchTitle);
        outState.putParcelableArrayList(KEY_ISSUES, issues);
        outState.putString(TITLE_ID_EXTRA, titleId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.menu.search, menu);
        // The searchable info ties the SearchView to this activity's search configuration.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(AppResources.id.action_search));
        searchView.setQueryHint(getString(AppResources.StringRes.search_hint));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        // Clearing focus after restoring a query keeps the keyboard from opening by itself when
        // the menu is rebuilt.
        searchView.setFocusable(false);
        if (query != null)
        {
            searchView.setQuery(query, false);
            searchView.setIconified(false);
            searchView.clearFocus();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true tells the SearchView the submit was handled, so it sends no
                // search intent and the query runs in place.
                searchView.clearFocus();
                onQuerySubmitted(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });


        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // The issues and the title travel in the app data bundle, so onNewIntent can read them back
        // under KEY_ISSUES and TITLE_ID_EXTRA.
        final Bundle appSearchData = new Bundle();
        appSearchData.putParcelableArrayList(KEY_ISSUES, issues);
        appSearchData.putString(TITLE_ID_EXTRA, titleId);

        // The search dialog opens with no initial query and with global search off.
        startSearch(null, false, appSearchData, false);
        return false;
    }

    private class PaneListener extends SlidingPaneLayout.SimplePanelSlideListener {
        @Override
        public void onPanelOpened(View panel) {
            actionBarHelper.onPaneOpened();
        }

        @Override
        public void onPanelClosed(View panel) {
            actionBarHelper.onPaneClosed();
        }
    }

    /**
     * Enables the home button used by onOptionsItemSelected. The pane open and closed hooks are
     * currently empty.
     */
    private class ActionBarHelper {
        private final ActionBar actionBar;
        ActionBarHelper() {
            actionBar = getSupportActionBar();
        }

        public void configure() {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        public void onPaneClosed()
        {
        }

        public void onPaneOpened()
        {
        }

        /**
         * Brings the action bar in line with whether the pane is actually open, for use once
         * layout is done.
         */
        public void updatePaneState() {
            if (!slidingPane.isOpen()) onPaneClosed();
            else onPaneOpened();
        }
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            actionBarHelper.updatePaneState();
            // Newer platforms use the non-deprecated removal method
            if (DeviceInfo.isJellyBeanOrAbove()) slidingPane.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            else slidingPane.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    private class ItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The chosen hit goes to the detail pane, and closing the pane brings that pane into
            // view.
            showIssue(position);
            slidingPane.closePane();
        }
    }

    /**
     * Adapts the SearchIssue hits of the current search. Its issues field hides the activity's
     * Issue list of the same name.
     */
    private class IssueAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ImageLoader imageLoader;

        private ArrayList<SearchIssue> issues;

        public IssueAdapter(ArrayList<SearchIssue> issues, Context context)
        {
            this.issues = issues;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows instead of throwing.
            return issues != null ? issues.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            // A position outside the list gives null rather than throwing.
            Object o = null;
            try
            {
                o = issues.get(position);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return o;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so row ids cannot tell hits apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled rows reuse the child views found the first time, which avoids repeating
            // findViewById on every scroll.
            if (convertView == null)
            {
                convertView = inflater.inflate(AppResources.layout.search_issue_item, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(AppResources.id.thumbnail);
                holder.synopsis = (TextView) convertView.findViewById(AppResources.id.synopsis);
                holder.name = (TextView) convertView.findViewById(AppResources.id.name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still be loading the thumbnail of its earlier hit, and cancelling
            // that request stops the old image from landing on the new row.
            if (holder.request != null) holder.request.cancel();
            try
            {
                // If showResults found no Issue for this hit, the exception skips the image and
                // synopsis, and the catch clears what a recycled row still shows of them.
                holder.name.setText(issues.get(position).Name);
                holder.request = imageLoader.loadImage(issues.get(position).issue.getLowPageUrl(0), holder.thumbnail, false);
                holder.synopsis.setText(issues.get(position).issue.getIssueSynopsis());
            }
            catch (NullPointerException ex)
            {
                ex.printStackTrace();
                holder.thumbnail.setImageDrawable(null);
                holder.synopsis.setText(null);
            }
            return convertView;
        }

        /**
         * Also holds the row's in-flight image request so that getView can cancel it when the row
         * is reused.
         */
        private class ViewHolder
        {
            public ImageView thumbnail;
            public TextView name;
            public TextView synopsis;
            public ImageRequest request;
        }
    }

    /**
     * Clears the old list and detail pane before fetching, and shows the loading view until
     * loadResults' callbacks replace it.
     */
    private void onQuerySubmitted(String query)
    {
        //Do the query here:
        emptyText.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        this.query = query;
        list.setAdapter(null);
        removeIssueFragment();
        loadResults();

    }
}
