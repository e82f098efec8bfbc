/*
 * Builds the store home page as a vertical list of rows, each a HomeViewItem made from its own
 * asynchronous MagazineApi request. loadHomeData clears the old rows and requests the user's
 * latest issues, recommended titles, top subscriptions, featured issues, store categories and
 * promotions, then may add a login prompt; the store categories response starts up to six more
 * requests, one per randomly picked category. Every row goes through addItem, which rejects a row
 * whose sortIndex is already present, counts accepted rows and, from the fifth onward, sorts
 * homeItems with HomeViewItem's own ordering and passes them to the single adapter. Each response
 * listener returns at once if the fragment is no longer added.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.helpers.IssueHelper;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.pm.adapters.HomePageRecyclerAdapter;
import com.dorvavo.magclonerbase.pm.adapters.HomeViewItem;
import com.dorvavo.magclonerbase.pm.util.MagazineListUtils;
import com.dorvavo.magclonerbase.pm.views.FeaturedMagazinesView;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPromotions;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetRecommendedTitles;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PmPromotion;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.reader.history.LastReadIssue;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class PmStoreHomeFragment extends PmHomeFragment implements DownloadFragment {

    private static final String TAG = "PocketmagsHome";


    // Constants for determining the order the children are displayed in
    public static final int TYPE_ISSUES_LIST_ROWS = 3;

    public static final int TYPE_ROW_SMALL = 10;
    /**
     * Sort indexes for the random category rows, picked by slot in mapCategoryToViewType; the
     * fixed rows use 2 to 10 and promotions count up from 11.
     */
    private static final int CATEGORY_TYPE_FIRST = 20;
    private static final int CATEGORY_TYPE_MAGAZINES = 40;
    private static final int CATEGORY_TYPE_SECOND = 50;
    private static final int CATEGORY_TYPE_THIRD = 60;
    private static final int CATEGORY_TYPE_FOURTH = 80;
    private static final int CATEGORY_TYPE_FIFTH = 90;

    public static final int TYPE_ISSUES_PAGE_SIZE = 30;

    private static final String EXTRA_REFRESH = "refresh";
    private static final String KEY_HOME_VIEW_ITEMS = "keyhomeviewitems";
    private static final int COLUMNS_PER_ROW = 4;

    private RecyclerView recyclerView;
    private HomePageRecyclerAdapter adapter;
    /**
     * Cleared by loadHomeData, grown by addItem, sorted by updateAdapter and shrunk by the login
     * prompt's dismiss callback; the adapter is built on this same list.
     */
    private ArrayList<HomeViewItem> homeItems = new ArrayList<>();
    /**
     * Shown while a load runs and hidden only by updateAdapter, so it stays up until five rows
     * have been accepted or the login prompt is dismissed.
     */
    private View emptyView;
    private MagazineApi magazineApi;
    /**
     * Rows accepted by addItem since the last loadHomeData; rejected duplicates and removed rows
     * do not change it.
     */
    private int loadedCount;
    private ArrayList<Issue> latestIssues;

    /**
     * The flag takes effect on the first onResume only, because onResume clears the arguments
     * after reading it.
     */
    public static PmStoreHomeFragment newInstance(boolean refresh) {
        PmStoreHomeFragment fragment = new PmStoreHomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_REFRESH, refresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshIssue(int issueId) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this call Android does not invoke onCreateOptionsMenu for this fragment, so the
        // refresh item and search view would not appear.
        setHasOptionsMenu(true);

        // Inflate a main layout which will host several rows
        View v = inflater.inflate(R.layout.fragment_pm_home, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.fragment_pm_home_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = v.findViewById(R.id.empty);

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all rows; the refresh flag counts once, since the arguments are
        // cleared below and later reads fall back to false.
        boolean refresh = getArguments().getBoolean(EXTRA_REFRESH, false);
        loadHomeData(refresh);
        getArguments().clear();

        activity.selectNavItem(BaseNavigationDrawer.NavItem.HOME);
    }

    public void refresh() {
        // Used by the refresh menu item; passes true as the refresh flag to every MagazineApi call
        // of this load.
        loadHomeData(true);
    }

    private void loadHomeData(final boolean forceRefresh) {
        // Resets all per-load state before any request goes out: the count restarts so five new
        // rows are needed again, and detaching the adapter lets updateAdapter build and attach a
        // fresh one, since it only calls setAdapter when the RecyclerView has none.
        loadedCount = 0;
        magazineApi = MagazineApi.getInstance(context);

        homeItems.clear();
        recyclerView.setAdapter(null);
        adapter = null;
        // show progress and load data
        emptyView.setVisibility(View.VISIBLE);

        // The requests can finish in any order, so row order comes from the sort in updateAdapter,
        // not from the order of these calls. A failed request adds no row and so never counts
        // toward the five.
        loadLatestIssues(forceRefresh);
        loadRecommendedTitles(forceRefresh);
        loadTopSubscriptions(forceRefresh);
        loadFeaturedIssues(forceRefresh);
        loadStoreCategories(forceRefresh);
        loadPromotions(forceRefresh);
        addLoginPromptIfNeeded();
    }

    private void loadLatestIssues(final boolean forceRefresh) {
        magazineApi.fetchLatestUserIssues(getActivity(), new Response.Listener<GetIssueMagazine>() {
            @Override
            public void onResponse(GetIssueMagazine response) {
                // getString below needs the fragment attached, so a response arriving after the
                // user has left is dropped here; the other listeners use the same guard.
                if (!isAdded())
                    return;

                // A missing or empty list adds no row, so the last-read issue only appears when
                // the user has at least one latest issue.
                if (response != null && response.value != null && response.value.size() > 0) {
                    latestIssues = response.value;
                    // This filter runs before the last-read issue is added, so that issue is
                    // checked by IssueHelper.isExcluded instead.
                    MagazineListUtils.removeCustomOnlyIssues(context, latestIssues);
                    // add the last read issue
                    Issue lastReadIssue = LastReadIssue.load(context);
                    if (lastReadIssue != null && !IssueHelper.isExcluded(context, lastReadIssue)) {
                        // The issue is put in front and then the list is re-sorted, so its final
                        // place is decided by sortIssuesByCountry; without a last-read issue the
                        // response order is kept.
                        latestIssues.add(0, lastReadIssue);
                        MagazineListUtils.sortIssuesByCountry(latestIssues);
                    }

                    HomeViewItem hvi = new HomeViewItem();
                    hvi.issues = latestIssues;
                    hvi.sortIndex = TYPE_ISSUES_LIST_ROWS;
                    hvi.showTitle = false;
                    hvi.flagOne = true;
                    hvi.flagTwo = false;
                    hvi.flagThree = false;
                    hvi.headerText = getString(R.string.pm_feature_my_latest_issues);
                    hvi.type = HomeViewItem.TYPE_ISSUES_ALT;
                    addItem(hvi);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }, forceRefresh);
    }

    private void loadRecommendedTitles(final boolean forceRefresh) {
        magazineApi.fetchRecommendedTitles(getActivity(), new Response.Listener<GetRecommendedTitles>() {
            @Override
            public void onResponse(GetRecommendedTitles response) {
                if (!isAdded())
                    return;

                if (response != null && response.value != null && response.value.size() > 0) {
                    HomeViewItem hvi = new HomeViewItem();
                    hvi.recommendedTitles = response.value;
                    hvi.sortIndex = 4;
                    hvi.showTitle = false;
                    hvi.headerText = getString(R.string.pm_feature_recommended_magazines);
                    hvi.type = HomeViewItem.TYPE_RECOMMENDED;
                    addItem(hvi);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }, forceRefresh);
    }

    private void loadTopSubscriptions(final boolean forceRefresh) {

        final long startTime = System.currentTimeMillis();
        magazineApi.fetchTopSubscriptions(context, new Response.Listener<GetMagazines>() {
            @Override
            public void onResponse(GetMagazines response) {
                if (!isAdded())
                    return;

                if (response != null && response.value != null && response.value.size() > 0) {
                    // Time is measured from just before the request to the response and logged
                    // only for a non-empty list, so failures and empty answers log nothing.
                    long duration = System.currentTimeMillis() - startTime;
                    AnalyticsTracker.getInstance(context).logTiming(duration,"GetTopSubscriptions");

                    HomeViewItem hvi = new HomeViewItem();
                    hvi.magazines = response.value;
                    hvi.sortIndex = 8;
                    hvi.showTitle = true;
                    hvi.flagTwo = false;
                    hvi.flagThree = true;
                    hvi.headerText = getString(R.string.pm_feature_top_subs_title);
                    hvi.subtitle = getString(R.string.pm_feature_top_subs_subtitle);
                    hvi.type = HomeViewItem.TYPE_MAGAZINES;
                    addItem(hvi);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, forceRefresh);
    }

    private void loadFeaturedIssues(final boolean forceRefresh) {

        final long startTime = System.currentTimeMillis();

        magazineApi.fetchFeaturedIssues(context, new Response.Listener<GetIssueMagazine>() {
            @Override
            public void onResponse(GetIssueMagazine response) {
                if (!isAdded())
                    return;

                if (response != null && response.value != null && response.value.size() > 0) {

                    long duration = System.currentTimeMillis() - startTime;
                    AnalyticsTracker.getInstance(context).logTiming(duration,"GetFeaturedIssues");

                    ArrayList<Issue> tempIssues = response.value;
                    MagazineListUtils.removeCustomOnlyIssues(context, tempIssues);
                    // Shuffling before removeDuplicateTitles makes the row order, and the featured
                    // pick below, vary between loads.
                    Collections.shuffle(tempIssues);
                    MagazineListUtils.removeDuplicateTitles(tempIssues);

                    HomeViewItem hvi = new HomeViewItem();
                    hvi.issues = tempIssues;
                    hvi.sortIndex = 5;
                    hvi.showTitle = false;
                    hvi.flagOne = true;
                    hvi.flagTwo = false;
                    hvi.flagThree = true;
                    hvi.headerText = getString(R.string.pm_feature_issues);
                    hvi.type = HomeViewItem.TYPE_ISSUES;
                    addItem(hvi);

                    // prefer the last issue from the device's country
                    Issue featuredIssue = null;
                    // Walks backwards so the last issue whose CountryCode matches the device
                    // locale's country, ignoring case, wins; with codes GB, US, GB on a GB device
                    // the pick is index 2.
                    for (int index = tempIssues.size() - 1; index > -1; index--) {
                        if (tempIssues.get(index).CountryCode.equalsIgnoreCase(Locale.getDefault().getCountry())) {
                            featuredIssue = tempIssues.get(index);
                            break;
                        }
                    }

                    // With no match, for example a FR device and only GB and US issues, the last
                    // issue in the list is used.
                    if (featuredIssue == null) {
                        // otherwise fall back to the last item in the list
                        featuredIssue = tempIssues.get(tempIssues.size() - 1);
                    }

                    HomeViewItem featuredIssueItem = new HomeViewItem();
                    featuredIssueItem.issue = featuredIssue;
                    // Index 10 gives the single featured issue its own row, apart from the
                    // featured list row at 5.
                    featuredIssueItem.sortIndex = 10;
                    featuredIssueItem.headerText = getString(R.string.pm_feature_magazine);
                    featuredIssueItem.type = HomeViewItem.TYPE_SINGLE_ISSUE;
                    addItem(featuredIssueItem);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, forceRefresh);
    }

    private void loadStoreCategories(final boolean forceRefresh) {

        final long startTime = System.currentTimeMillis();
        magazineApi.fetchStoreCategories(context, new Response.Listener<GetStoreCategories>() {
            @Override
            public void onResponse(GetStoreCategories response) {
                if (!isAdded())
                    return;

                // An empty Categories list passes this check but starts no category requests.
                if (response != null && response.value != null && response.value.Categories != null) {
                    long duration = System.currentTimeMillis() - startTime;
                    AnalyticsTracker.getInstance(context).logTiming(duration,"GetStoreCategories");
                    Random random = new Random();

                    ArrayList<StoreCategory> tempCategories = response.value.Categories;
                    int newIndex = -1;
                    for (StoreCategory category : tempCategories) {
                        // Keeps the index of the last category with Id 1036, and only that one
                        // entry is removed below.
                        if ( category.Id == 1036 ) {
                            newIndex = tempCategories.indexOf(category);
                        }
                    }
                    if ( newIndex > -1 ) {
                        tempCategories.remove(newIndex);
                    }

                    // choose 6 of these categories at random, or all when there are fewer
                    for (int slot = 0; slot < 6 && tempCategories.size() > 0; slot++) {
                        // Each pass picks a random remaining category and then removes it, so a
                        // later pass cannot take the same entry; with four categories left, slots
                        // 0 to 3 get sort indexes 20, 40, 50 and 60 and the other two slots stay
                        // empty.
                        StoreCategory randomCategory = tempCategories.get(random.nextInt(tempCategories.size()));
                        loadCategoryIssues(randomCategory, slot, forceRefresh);
                        tempCategories.remove(randomCategory);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, forceRefresh);
    }

    private void loadCategoryIssues(final StoreCategory cat, final int categoryIndex, final boolean forceRefresh) {
        final long startTime = System.currentTimeMillis();

        magazineApi.fetchTopCategoryIssues(context, cat.Id,
                0, (TYPE_ISSUES_LIST_ROWS + 8), TYPE_ISSUES_PAGE_SIZE,
                new Response.Listener<GetIssueMagazine>() {
                    @Override
                    public void onResponse(GetIssueMagazine response) {
                        if (!isAdded())
                            return;

                        // The slot, not arrival time, fixes where each category row sorts, because
                        // this value becomes its sortIndex.
                        int viewType = mapCategoryToViewType(categoryIndex);
                        if (response != null && response.value != null && response.value.size() > 0) {
                            long duration = System.currentTimeMillis() - startTime;
                            AnalyticsTracker.getInstance(context).logTiming(duration,"GetTopCategoryIssues");
                            ArrayList<Issue> tempIssues = response.value;
                            // These three filters change the response list in place after the size
                            // check, so a row can be added with fewer issues than were returned.
                            MagazineListUtils.removeDuplicateTitles(tempIssues);
                            MagazineListUtils.removeCustomOnlyIssues(context, tempIssues);
                            MagazineListUtils.removeOwnedIssues(tempIssues);

                            // Slots 1 and 4 become banner rows under the generic magazine heading;
                            // the other slots show an issue row under the category's own name.
                            if (viewType == CATEGORY_TYPE_MAGAZINES || viewType == CATEGORY_TYPE_FOURTH) {
                                HomeViewItem hvi = new HomeViewItem();
                                hvi.issues = tempIssues;
                                hvi.sortIndex = viewType;
                                hvi.storeCategory = cat;
                                hvi.flagOne = true;
                                hvi.flagThree = true;
                                hvi.headerText = getString(R.string.pm_feature_magazine);
                                hvi.type = HomeViewItem.TYPE_BANNER;
                                addItem(hvi);

                            } else {
                                HomeViewItem hvi = new HomeViewItem();
                                hvi.issues = tempIssues;
                                hvi.sortIndex = viewType;
                                hvi.storeCategory = cat;
                                hvi.flagOne = true;
                                hvi.flagThree = true;
                                hvi.headerText = cat.Name;
                                hvi.type = HomeViewItem.TYPE_ISSUES;
                                addItem(hvi);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, forceRefresh);
    }

    private void loadPromotions(final boolean forceRefresh) {

        final long startTime = System.currentTimeMillis();
        magazineApi.fetchUserPromotions(context, new Response.Listener<GetPromotions>() {
            @Override
            public void onResponse(GetPromotions response) {
                if (!isAdded())
                    return;

                // Only the response and its value are checked; the timing is then logged even when
                // no promotion yields a row.
                if (response == null || response.value == null)
                    return;

                long duration = System.currentTimeMillis() - startTime;
                AnalyticsTracker.getInstance(context).logTiming(duration,"GetPmPromotions");

                // Promotion rows take consecutive indexes from 11 and skipped promotions use none:
                // for an empty issue promotion, a three-title promotion and a one-issue promotion
                // the indexes are 11 and 12. A tenth row would get 20, the first category slot's
                // index, and addItem keeps whichever of the two arrives first.
                int type = 11;
                for (PmPromotion promo : response.value.Promotions) {

                    HomeViewItem hvi = new HomeViewItem();
                    if (promo.IsIssues) {
                        if (promo.Issues == null || promo.Issues.size() == 0)
                            continue;

                        // One item gives a single-item row; several are shuffled in place, here
                        // and for titles below, which also reorders the promotion's own list since
                        // the row refers to it.
                        if (promo.Issues.size() == 1) {
                            hvi.type = HomeViewItem.TYPE_SINGLE_ISSUE;
                            hvi.issue = promo.Issues.get(0);
                        } else {
                            hvi.issues = promo.Issues;
                            Collections.shuffle(hvi.issues);
                            hvi.type = HomeViewItem.TYPE_ISSUES;
                        }
                    } else {
                        if (promo.Titles == null || promo.Titles.size() == 0)
                            continue;

                        if (promo.Titles.size() == 1) {
                            hvi.type = HomeViewItem.TYPE_SINGLE_MAGAZINE;
                            hvi.magazine = promo.Titles.get(0);
                        } else {
                            hvi.magazines = promo.Titles;
                            Collections.shuffle(hvi.magazines);
                            hvi.type = HomeViewItem.TYPE_MAGAZINES;
                        }
                    }
                    hvi.sortIndex = type++;
                    hvi.showTitle = false;
                    hvi.flagOne = true;
                    hvi.flagTwo = false;
                    hvi.flagThree = true;
                    hvi.headerText = promo.Heading;
                    hvi.subtitle = promo.SubHeading;
                    addItem(hvi);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, forceRefresh);
    }

    /**
     * Called synchronously at the end of loadHomeData, so when the prompt is added it counts as
     * one of the five rows.
     */
    public void addLoginPromptIfNeeded() {

        UserSession.UserDetails details = UserSession.loadUserDetails(context);
        // The prompt is added only for the anonymous session (isSessionValid: a user not signed
        // in), when the signup screen has not been dismissed and a reminder is due.
        if (details.isSessionValid(context)
                && !PrefsStore.isSignupScreenDismissed(context)
                && PrefsStore.isRemindMeDue(context)) {

            final HomeViewItem item = new HomeViewItem();
            // Index 2 is lower than every other sortIndex used in this class.
            item.sortIndex = 2;
            item.type = HomeViewItem.TYPE_CAROUSEL;
            item.popupMenuListener = new FeaturedMagazinesView.FeaturedMagazinesListener() {
                @Override
                public void onLoginClicked() {
                    PopupLoginRegister.show(getActivity());
                }

                @Override
                public void onDismissed() {
                    // Removes by object and calls updateAdapter directly, so the list is shown
                    // even if fewer than five rows have loaded; loadedCount is not lowered.
                    homeItems.remove(item);
                    updateAdapter();
                }
            };
            addItem(item);
        }
    }

    /**
     * Receives every row; the first row to claim a sortIndex wins, and later ones with the same
     * index are dropped without being counted.
     */
    private synchronized void addItem(HomeViewItem hvi) {
        //make sure no duplicates are being added by sort number
        for (HomeViewItem item : homeItems) {
            if (item.sortIndex == hvi.sortIndex)
                return;
        }

        homeItems.add(hvi);
        loadedCount++;

        // only show the list once 5 items have arrived
        if (loadedCount >= 5) {
            // From the fifth accepted row on, each accepted row re-sorts and republishes the list:
            // with four rows waiting, the fifth shows all five and a sixth is merged in by another
            // call.
            updateAdapter();
        }
    }

    /**
     * adapter is null after each loadHomeData, so the first call of a load builds it on homeItems
     * and attaches it; later calls only pass the re-sorted list to setItems.
     */
    private synchronized void updateAdapter() {
        emptyView.setVisibility(View.GONE);
        Collections.sort(homeItems);
        if (adapter == null) {
            adapter = new HomePageRecyclerAdapter(context, homeItems, this);
        } else {
            adapter.setItems(homeItems);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Maps category slots 0 to 5 to their sort indexes; any other slot gives -1, which the store
     * categories loop never passes since it stops after six.
     */
    private int mapCategoryToViewType(int index) {
        switch (index) {
            case 0:
                return CATEGORY_TYPE_FIRST;
            case 1:
                return CATEGORY_TYPE_MAGAZINES;
            case 2:
                return CATEGORY_TYPE_SECOND;
            case 3:
                return CATEGORY_TYPE_THIRD;
            case 4:
                return CATEGORY_TYPE_FOURTH;
            case 5:
                return CATEGORY_TYPE_FIFTH;
        }
        return -1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated after the super call, and setupSearchView then receives the menu
        // that holds these items.
        inflater.inflate(R.menu.pm_home, menu);
        setupSearchView(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reloads everything with a forced refresh, clearing the current rows first.
        if (item.getItemId() == R.id.menu_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
