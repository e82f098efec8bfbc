/*
 * Shows one grid of magazine titles, issues or recommended titles, chosen by the KEY_TYPE integer
 * that each factory method stores with its other arguments. loadContent uses that type to pick the
 * data source: lists passed in the arguments are shown at once, while subcategory, search,
 * top-seller and new-issue lists are requested through MagazineApi. Top sellers and new issues are
 * paged. The endless scroll listener asks for further pages until MAX_PM_ITEM_COUNT items are
 * held, appendIssues gathers them, and isLoadingMore together with the extra bottom padding and
 * the progress bar marks a page in flight. A click maps its position back into whichever list the
 * type filled. The context, activity and searchView fields are inherited from PmHomeFragment.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.adapters.EndlessGridScrollListener;
import com.dorvavo.magclonerbase.pm.adapters.PmCardAdapter;
import com.dorvavo.magclonerbase.pm.util.MagazineListUtils;
import com.dorvavo.magclonerbase.pm.util.PmUtils;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.views.ListErrorView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class TitleListFragment extends PmHomeFragment{
    /**
     * List types held in listType. They decide the loading path in loadContent, paging in
     * onLoadMore, and which list a click indexes: magazines, issues or recommendedTitles.
     */
    public static final int TYPE_SUBCATEGORY = 0;
    public static final int TYPE_TOP_SELLERS = 1;
    public static final int TYPE_NEW_ISSUES = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_ALL_TITLES = 4;
    public static final int TYPE_FEATURED_ISSUES = 5;
    public static final int TYPE_FEATURED_TITLES = 6;
    public static final int TYPE_RECOMMENDED = 7;
    public static final int TYPE_RANKED_TITLES  = 8;

    /**
     * Argument keys. KEY_MAGAZINES holds either Magazine or RecommendedTitle lists, depending on
     * the type.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_CATEGORY_ID = "categoryid";
    public static final String KEY_ISSUES = "issues";
    public static final String KEY_MAGAZINES = "magazines";
    public static final String KEY_ACTIVITY_TITLE = "activitytitle";
    /**
     * Read with a default of true, so factories that never set it still get an options menu.
     */
    private static final String KEY_SHOW_OPTIONS = "showoptions";

    //endless scroll config
    private static final int MAX_PM_ITEM_COUNT = 500;
    /**
     * Set by showLoadingPadding and cleared by onLoadFinished once the page has answered.
     */
    private boolean isLoadingMore;
    /**
     * Grid bottom padding from the layout, restored by onLoadFinished.
     */
    private int defaultBottomPadding;
    /**
     * Default padding plus the endless-loading height, leaving room for the progress bar under the
     * last row while a page loads.
     */
    private int loadingBottomPadding;

    private View emptyView;
    private ListErrorView errorView;
    private GridView gridView;
    private ProgressBar loadingProgress;
    private MagazineApi api;
    /**
     * One of the TYPE_ constants, read from the arguments in onCreateView.
     */
    private int listType;
    /**
     * Set only for top sellers and new issues, so that onLoadMore requests later pages of the same
     * category.
     */
    private int categoryId;
    private ArrayList<Magazine> magazines;
    /**
     * Instance fields such as this survive a second onCreateView on the same fragment, which is
     * why the paged types clear issues before loading page 0.
     */
    private ArrayList<Issue> issues;
    private ArrayList<RecommendedTitle> recommendedTitles;
    /**
     * Adapter reused by appendIssues for later pages; it is replaced when the grid has no adapter.
     */
    private PmCardAdapter<Issue> issuesAdapter;
    /**
     * Query used for the search request and to prefill the search view in the options menu.
     */
    private String searchQuery;

    public TitleListFragment(){

    }

    public static Fragment newIssueListInstance(int type, ArrayList<Issue> issues, String title, boolean showOptions)
    {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putParcelableArrayList(KEY_ISSUES, issues);
        args.putString(KEY_ACTIVITY_TITLE, title);
        args.putBoolean(KEY_SHOW_OPTIONS, showOptions);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newMagazineListInstance(int type, ArrayList<Magazine> magazines, String title)
    {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putParcelableArrayList(KEY_MAGAZINES, magazines);
        args.putString(KEY_ACTIVITY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores RecommendedTitle items under KEY_MAGAZINES; loadContent reads them back from that key
     * for TYPE_RECOMMENDED.
     */
    public static Fragment newRecommendedListInstance(int type, ArrayList<RecommendedTitle> magazines, String title)
    {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putParcelableArrayList(KEY_MAGAZINES, magazines);
        args.putString(KEY_ACTIVITY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the subcategory's Id as the category id and its Name as the action bar title.
     */
    public static TitleListFragment newSubCategoryInstance(int type, StoreSubCategory subCategory, boolean showOptions)
    {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_CATEGORY_ID, subCategory.Id);
        args.putString(KEY_ACTIVITY_TITLE, subCategory.Name);
        args.putBoolean(KEY_SHOW_OPTIONS, showOptions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The search screen reads its query under "query".
     */
    public static TitleListFragment newSearchInstance(String query)
    {
        // The type is fixed to TYPE_SEARCH and no title is stored, because onCreateView uses the
        // search label for this type.
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, TYPE_SEARCH);
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    public static TitleListFragment newCategoryInstance(int type, int categoryId, boolean showOptions)
    {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_CATEGORY_ID, categoryId);
        args.putBoolean(KEY_SHOW_OPTIONS, showOptions);
        fragment.setArguments(args);
        return fragment;
    }

    public static TitleListFragment newIssueInstance(int type, ArrayList<Issue> issues, boolean showOptions)
    {
        TitleListFragment fragment = new TitleListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putParcelableArrayList(KEY_ISSUES, issues);
        fragment.setArguments(args);
        args.putBoolean(KEY_SHOW_OPTIONS, showOptions);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // context is set first because the analytics, API and adapter calls below all use it.
        context = getActivity();
        if(getArguments().getBoolean(KEY_SHOW_OPTIONS, true)){
            setHasOptionsMenu(true);
        }

        View v = inflater.inflate(R.layout.fragment_pm_titlelist, container, false);

        bindViews(v);

        api = MagazineApi.getInstance(context);

        listType = getArguments().getInt(KEY_TYPE);
        String title = getArguments().getString(KEY_ACTIVITY_TITLE);
        // For search, the action bar shows the search label in place of any stored title. A
        // missing or empty title leaves the current action bar title unchanged.
        if(getArguments().getInt(KEY_TYPE, -1) == TYPE_SEARCH){
            title = getString(R.string.search);
        }
        if(title != null && title.length() > 0){
            ((BaseActivity)getActivity()).getSupportActionBar().setTitle(title);
        }

        setupScrollListener();

        loadContent();

        return v;
    }

    private void setupScrollListener(){
        gridView.setOnScrollListener(new EndlessGridScrollListener()
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount)
            {

                // Only the two paged types load more, and only while fewer than MAX_PM_ITEM_COUNT
                // items are listed, so at 500 items no request is made. The page number from
                // EndlessGridScrollListener is passed through unchanged.
                if((listType == TYPE_NEW_ISSUES || listType == TYPE_TOP_SELLERS)
                        && totalItemsCount < MAX_PM_ITEM_COUNT)
                {
                    switch (listType)
                    {
                        case TYPE_TOP_SELLERS:
                            loadTopSellers(categoryId, page);
                            break;

                        case TYPE_NEW_ISSUES:
                            loadNewIssues(categoryId, page);
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                super.onScroll(absListView, firstVisibleItem, visibleItemCount,
                        totalItemCount);

                // Acts only while the last item is on screen: the progress bar shows while
                // isLoadingMore is set and hides otherwise, so it appears below the final row only
                // during a page load.
                if (firstVisibleItem + visibleItemCount >= totalItemCount)
                {
                    if (isLoadingMore)
                    {
                        showLoadingIndicator();
                    }
                    else
                    {
                        hideLoadingIndicator();
                    }
                }
            }
        });
    }

    private void bindViews(View v)
    {
        gridView = (GridView) v.findViewById(R.id.pm_titles_list_gridview);
        emptyView = v.findViewById(R.id.empty);
        gridView.setEmptyView(emptyView);
        errorView = (ListErrorView) v.findViewById(R.id.pmTitleListErrorView);
        // The click listener reads listType at click time, so this single listener serves every
        // type.
        gridView.setOnItemClickListener(itemClickListener);

        defaultBottomPadding = gridView.getPaddingBottom();
        // For example, a layout padding of 8 px and a loading height of 48 px give 56 px while
        // loading.
        loadingBottomPadding = defaultBottomPadding + getResources().getDimensionPixelSize(R.dimen.gridview_endless_loading_height);
        loadingProgress = (ProgressBar)v.findViewById(R.id.pm_titles_list_endless_progressbar);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The position indexes whichever list the type filled: magazines for title types,
            // issues for issue types, and recommendedTitles for TYPE_RECOMMENDED.
            switch (listType)
            {
                case TYPE_SUBCATEGORY:
                case TYPE_SEARCH:
                case TYPE_FEATURED_TITLES:
                    activity.onMagazineSelected(magazines.get(position), false);
                    break;

                case TYPE_RANKED_TITLES:
                    // Ranked titles pass true; the other title types pass false.
                    activity.onMagazineSelected(magazines.get(position), true);
                    break;

                case TYPE_TOP_SELLERS:
                case TYPE_NEW_ISSUES:
                case TYPE_FEATURED_ISSUES:
                    Issue issue = issues.get(position);
                    // An owned issue opens a magazine built from that issue; an issue not owned
                    // opens the issue itself.
                    if (issue.isOwned())
                    {
                        activity.onMagazineSelected(new Magazine(issue));
                    }
                    else
                    {
                        activity.onIssueSelected(issue);
                    }
                    break;

                case TYPE_RECOMMENDED:
                    activity.onRecommendedTitleSelected(recommendedTitles.get(position), false);

                    break;

                // Every other type, TYPE_ALL_TITLES included, indexes the magazines list.
                default:
                    activity.onMagazineSelected(magazines.get(position), false);
                    break;
            }
        }
    };

    private void loadContent()
    {
        // Types whose data came in the arguments are shown at once; the others start a request and
        // are shown from its callback.
        switch(listType){
            case TYPE_SUBCATEGORY:
                int subCatId = getArguments().getInt(KEY_CATEGORY_ID);
                loadSubCategoryTitles(subCatId);

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - Subcategory");
                break;

            // Although default sits among the cases, Java uses it only for values no case matches,
            // so an unknown type is handled as TYPE_ALL_TITLES.
            case TYPE_ALL_TITLES:
            default:
                magazines = getArguments().getParcelableArrayList(KEY_MAGAZINES);
                showMagazineList(false);

                break;

            case TYPE_TOP_SELLERS:
                categoryId = getArguments().getInt(KEY_CATEGORY_ID);
                // Clearing drops issues kept from an earlier view of this instance, so page 0 is
                // not appended onto them.
                if(issues != null) issues.clear();
                loadTopSellers(categoryId, 0);

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - Top Sellers");
                break;

            case TYPE_NEW_ISSUES:
                categoryId = getArguments().getInt(KEY_CATEGORY_ID);
                if(issues != null) issues.clear();
                loadNewIssues(categoryId, 0);

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - New Issues");
                break;

            case TYPE_SEARCH:
                searchQuery = getArguments().getString("query");
                submitSearch(searchQuery);

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - Search");
                break;

            case TYPE_FEATURED_ISSUES:
                issues = getArguments().getParcelableArrayList(KEY_ISSUES);
                showIssueList(false);

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - Featured Issues");
                break;

            case TYPE_RANKED_TITLES:
            // Ranked and featured titles share this path: the list is left unsorted, shown with
            // rankings and tracked under the same screen name.
            case TYPE_FEATURED_TITLES:
                magazines = getArguments().getParcelableArrayList(KEY_MAGAZINES);
                showMagazineList(true);

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - Featured Titles");
                break;

            case TYPE_RECOMMENDED:
                recommendedTitles = getArguments().getParcelableArrayList(KEY_MAGAZINES);
                showRecommendedList();

                AnalyticsTracker.getInstance(context).trackScreen("Store Titles List - Recommended Titles");
                break;
        }
    }


    private void submitSearch(final String query)
    {
        // Time from request to response is tracked only for searches that return results.
        final long startTime = System.currentTimeMillis();
        api.searchTitles(context, query, new Response.Listener<GetMagazines>()
        {
            @Override
            public void onResponse(GetMagazines response)
            {
                if (response != null && response.value != null
                        && response.value.size() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long delta = endTime - startTime;
                    AnalyticsTracker.getInstance(context).trackEvent(delta, "SearchTitles", query);

                    magazines = response.value;
                    showMagazineList(false);
                }
                else
                {
                    // getString throws IllegalStateException once the fragment is detached; the
                    // catch keeps a late callback from crashing.
                    try
                    {
                        showError(getString(R.string.pm_search_no_results) + query + "'", R.drawable.error_search);
                    }
                    catch (IllegalStateException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {
                    showError(getString(R.string.pm_search_error), R.drawable.error_search);
                }
                catch (IllegalStateException ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the grid's empty view with the error view, and does nothing once the fragment is no
     * longer added.
     */
    private void showError(String text, int image)
    {
        try
        {
            if (isAdded())
            {
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setMessage(text);
                errorView.setImage(image);
            }
        }
        catch (IllegalStateException ex)
        {
            ex.printStackTrace();
        }
    }

    private void loadSubCategoryTitles(final int subCatId)
    {
        final long startTime = System.currentTimeMillis();

        // An empty result changes nothing, so the grid's empty view stays; a failed request shows
        // the fetch error.
        api.fetchSubCategoryTitles(context, subCatId, new Response.Listener<GetMagazines>()
        {
            @Override
            public void onResponse(GetMagazines response)
            {
                if (response != null && response.value != null
                        && response.value.size() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long delta = endTime - startTime;
                    AnalyticsTracker.getInstance(context).trackEvent(delta, "GetTitlesForSubCategory", String.valueOf(subCatId));
                    magazines = response.value;
                    showMagazineList(false);
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                showError(context.getString(R.string.fetch_failed_message), R.drawable.error_search);
            }
        }, true);
    }


    private void loadTopSellers(final int categoryId, final int page)
    {
        // Padding is set before the request so that it is in place while the page loads.
        showLoadingPadding(page);

        int columnCount = PmUtils.calculateColumnCount(context, gridView);
        // Five rows per page: for example, 3 columns request 15 issues.
        int amount = columnCount * 5;

        final long startTime = System.currentTimeMillis();
        api.fetchTopCategoryIssues(context, categoryId, page, 11, amount, new Response.Listener<GetIssueMagazine>()
        {
            @Override
            public void onResponse(GetIssueMagazine response)
            {
                if (response != null && response.value != null
                        && response.value.size() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long delta = endTime - startTime;
                    AnalyticsTracker.getInstance(context).trackEvent(delta, "GetTopCategoryIssues", String.valueOf(categoryId));
                    // Filtering runs before appending, so removed issues never count towards
                    // MAX_PM_ITEM_COUNT.
                    MagazineListUtils.removeCustomOnlyIssues(context, response.value);
                    // true shows rankings, but only when appendIssues has to create a new adapter.
                    appendIssues(true, response.value);
                }
                else
                {
                    // An empty page ends loading and leaves the list as it is.
                    onLoadFinished();
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                onLoadFinished();
                // A first page that fails leaves nothing listed, so it says so.
                if (page == 0)
                {
                    showError(context.getString(R.string.fetch_failed_message), R.drawable.error_search);
                }
            }
        }, false);
    }

    private void loadNewIssues(final int categoryId, final int page)
    {
        showLoadingPadding(page);

        int columnCount = PmUtils.calculateColumnCount(context, gridView);
        int amount = columnCount * 5;

        final long startTime = System.currentTimeMillis();
        api.fetchLatestCategoryIssues(context, categoryId, page, amount, new Response.Listener<GetIssueMagazine>()
        {
            @Override
            public void onResponse(GetIssueMagazine response)
            {
                if (response != null && response.value != null
                        && response.value.size() > 0)
                {
                    long endTime = System.currentTimeMillis();
                    long delta = endTime - startTime;
                    AnalyticsTracker.getInstance(context).trackEvent(delta, "GetNewIssuesForCategory", String.valueOf(categoryId));
                    MagazineListUtils.removeCustomOnlyIssues(context, response.value);
                    // New issues are listed without rankings.
                    appendIssues(false, response.value);
                }
                else
                {
                    onLoadFinished();
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                onLoadFinished();
                if (page == 0)
                {
                    showError(context.getString(R.string.fetch_failed_message), R.drawable.error_search);
                }
            }
        }, false);
    }

    private void showLoadingPadding(int page){
        //load bottom padding
        if (page > 0 || (issues != null && issues.size() > 0))
        {
            isLoadingMore = true;
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(),
                    gridView.getPaddingRight(), loadingBottomPadding);
        }
    }

    ///loading indicator
    private void showLoadingIndicator()
    {
        loadingProgress.setVisibility(View.VISIBLE);
    }
    private void hideLoadingIndicator()
    {
        loadingProgress.setVisibility(View.GONE);
    }

    private void onLoadFinished()
    {
        // Clears the loading state on every outcome: success through appendIssues, an empty page,
        // or an error.
        isLoadingMore = false;
        hideLoadingIndicator();
        gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(),
                gridView.getPaddingRight(), defaultBottomPadding);
    }

    /**
     * if isRanked is true, display with rankings; otherwise the list is sorted first
     * @param isRanked whether rankings are shown
     */
    private void showMagazineList(final boolean isRanked)
    {

        // The list is sorted in place, so clicks index the same order that the grid displays.
        if(isRanked == false){
            MagazineListUtils.sortMagazinesByCountry(magazines);
        }

        if (gridView != null)
        {
            gridView.setAdapter(new PmCardAdapter<Magazine>(context, magazines,
                    PmCardAdapter.ItemType.TITLE, isRanked));
        }
    }

    private void showRecommendedList()
    {
        if (gridView != null)
        {
            gridView.setAdapter(new PmCardAdapter<RecommendedTitle>(context, recommendedTitles,
                    PmCardAdapter.ItemType.RECOMMENDED_TITLE, false));
        }
    }

    private void showIssueList(final boolean showRanking)
    {
        // Each issue gets its display price from PriceStorage, looked up by its in-app purchase
        // string, before the adapter shows it.
        for (Issue issue : issues)
        {
            issue.setHumanPrice(PriceStorage.getSkuHumanPrice(context,
                    issue.getAndroidInAppPurchaseString()));
        }
        if (gridView != null)
        {
            gridView.setAdapter(new PmCardAdapter<Issue>(context, issues,
                    PmCardAdapter.ItemType.ISSUES, showRanking));
        }
    }


    private void appendIssues(final boolean showRanking, final ArrayList<Issue> newIssues)
    {
        // Loading state ends before the list grows.
        onLoadFinished();

        if (issues == null)
        {
            issues = new ArrayList<Issue>();
        }
        // For example, 490 held issues plus a 20-issue page make 510; clearing the subList removes
        // indices 500 to 509, leaving 500.
        issues.addAll(newIssues);
        //limit amount
        if (issues.size() > MAX_PM_ITEM_COUNT)
        {
            issues.subList(MAX_PM_ITEM_COUNT, issues.size()).clear();
        }

        // Prices are set again for every held issue, not only for the new page.
        for (Issue issue : issues)
        {
            issue.setHumanPrice(PriceStorage.getSkuHumanPrice(context,
                    issue.getAndroidInAppPurchaseString()));
        }

        if (gridView != null)
        {
            // A reused adapter only receives the updated list. A grid with no adapter gets a new
            // one built with the given ranking flag.
            if (issuesAdapter != null && gridView.getAdapter() != null)
            {
                //refresh
                issuesAdapter.setItems(issues);
            }
            else
            {
                issuesAdapter = new PmCardAdapter<Issue>(context, issues,
                        PmCardAdapter.ItemType.ISSUES, showRanking);
                gridView.setAdapter(issuesAdapter);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.pm_titlelist, menu);
        setupSearchView(menu);
        // For search, the search view opens expanded and shows the current query without
        // submitting it, and its focus is cleared.
        if (listType == TYPE_SEARCH && searchView != null)
        {
            searchView.setQuery(searchQuery, false);
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchView.clearFocus();
        }
    }
}
