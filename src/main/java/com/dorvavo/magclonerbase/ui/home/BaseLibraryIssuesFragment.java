package com.dorvavo.magclonerbase.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.ui.adapters.HomePageAdapter;
import com.dorvavo.magclonerbase.ui.menus.IssueMenu;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.NavigationCallback;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The view displaying the download cards in the library (magazine shelf)
 * This is a base class -- extend it for each implementation
 */
public abstract class BaseLibraryIssuesFragment extends BaseLibraryFragment<Issue> implements DownloadFragment {

    private static final String TAG = "FagmentBaseLibraryIssues";
    /**
     * These negative values share the filterValue field with subcategory orders; applyFilter tests
     * them first, so a subcategory whose order equals one of them would be filtered as that entry
     * instead.
     */
    public static final int FILTER_ALL = -3;
    public static final int FILTER_ON_DEVICE = -2;
    public static final int FILTER_SPECIAL = -1;
    public static final String KEY_LATEST_ISSUES = "keyislatestissues";

    private View getStartedRoot;
    private ImageView getStartedTitleImage;

    private NavigationCallback navigationCallback;        //Root activity, used for reaching navigation items

    protected Magazine magazine;
    protected String sectionName;
    protected String categoryName;
    // If we should show the store menu item which appears at the right of the action-bar
    protected Boolean storeMenuVisible = false;
    protected boolean latestOnly;
    protected int viewType;

    private ArrayList<CustomIssue> customIssues;

    private ArrayList<FilterItem> filterItems;
    private boolean loadRetried;

    // Retries the issue load once, then shows an error
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadRetried) {
                setLoading(false);
                DialogHelper.showFetchFailed(context);
            } else {
                // Only one automatic retry per load; the refresh menu item clears this flag, and
                // otherwise a second failure shows the dialog. The retry passes false, so it never
                // forces a refresh.
                loadRetried = true;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loadIssues(false);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host has no navigation items; navigationCallback then stays null.
            navigationCallback = (NavigationCallback) activity;
        }catch(ClassCastException ccex){
            //If not being hosted by a NavigationCallback, this will be ignored
            //Which are callbacks to home actions (optional)
        }
    }

    @Override
    protected void setupView(View view){
        super.setupView(view);

        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupGetStartedView(view);
    }

    @Override
    protected void onDeleteAction(final ActionMode mode){
        // Ask the user if they really mean to (Irreversably) delete their issues?
        DialogHelper.showConfirmActionDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    deleteAllIssues();
                }
                else{
                    dialog.dismiss();
                }
                // The action mode ends whichever dialog button is pressed.
                mode.finish();
            }
        });
    }

    private void setupGetStartedView(View view){
        getStartedRoot = view.findViewById(R.id.library_get_started_root);
        getStartedRoot.setVisibility(View.GONE);

        // The get-started view is built only for non-store apps; in store apps getStartedRoot
        // stays hidden and getStartedTitleImage stays null.
        if(!AppHelper.isStoreApp(context)){
            getStartedTitleImage = (ImageView)view.findViewById(R.id.library_get_started_title_imageview);
            final TextView description = (TextView)view.findViewById(R.id.library_get_started_description);

            Button homepageButton = (Button)view.findViewById(R.id.library_get_started_button_home);
            homepageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((NavigationCallback)getActivity()).onNavigationItemSelected(BaseNavigationDrawer.NavItem.HOME);
                }
            });
            final Button loginButton = (Button)view.findViewById(R.id.library_get_started_button_login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigationCallback.onNavigationItemSelected(BaseNavigationDrawer.NavItem.LOGIN);
                }
            });
            // The login button is shown only when UserSession reports a logged-in user.
            if(!UserSession.isLoggedIn(context)){
                loginButton.setVisibility(View.GONE);
            }

            Button voucherButton = (Button)view.findViewById(R.id.library_get_started_button_gift_code);
            voucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigationCallback.onNavigationItemSelected(BaseNavigationDrawer.NavItem.VOUCHER);
                }
            });
            Button restoreButton = (Button)view.findViewById(R.id.library_get_started_button_restore);
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigationCallback.onNavigationItemSelected(BaseNavigationDrawer.NavItem.RESTORE);
                }
            });

            final Button subscribedElsewhere = (Button)view.findViewById(R.id.library_get_started_button_subscribed_elswhere);
            subscribedElsewhere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigationCallback.onNavigationItemSelected(BaseNavigationDrawer.NavItem.PRINT_SUB);
                }
            });

            // A shelf of no one magazine (the latest issues, the issues on the device) has no
            // subscriptions to look up.
            if (magazine == null) {
                return;
            }
            MagazineApi.getInstance(context).fetchSubscriptions(context, magazine, new Response.Listener<GetSubscriptions>() {
                @Override
                public void onResponse(GetSubscriptions getSubscriptions) {
                    // The description switches to the with-subscriptions text only for a non-empty
                    // subscription list; on a request error the layout's text stays.
                    if(getSubscriptions != null && getSubscriptions.getSubsInfoAppData() != null && getSubscriptions.getSubsInfoAppData().size() > 0){
                        description.setText(R.string.library_get_started_description_with_subs);
                    }
                    else{
                        description.setText(R.string.library_get_started_description);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //If unable to get this info, then we ignore anyway
                }
            }, false);

            MagazineApi.getInstance(context).fetchPrintSubscriptions(context, magazine.getTitleGuid(), new Response.Listener<GetPrintSubs>() {
                @Override
                public void onResponse(GetPrintSubs getPrintSubs) {
                    // The subscribed-elsewhere button stays hidden unless a print subscription is
                    // reported.
                    if(getPrintSubs != null && getPrintSubs.value != null && getPrintSubs.value.HasPrintSubscription){
                        subscribedElsewhere.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
        }
    }

    /**
     * Setup and look to see if we should trigger a re-load of data
     */
    @Override
    protected void startLoading(){
        boolean forceRefresh = false;
        try {
            //Are we in a new day?
            Calendar cal = Calendar.getInstance();
            Date date = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // DAY_IN_MILLIS is the milliseconds in a day, so this is a whole-day count; onIssuesLoaded
            // must build it the same way, since the stored value is compared directly against this
            // one.
            long today = date.getTime() / DateUtils.DAY_IN_MILLIS;

            long lastUpdate = PrefsStore.getTitleLastUpdate(context, magazine.getTitleId());
            if (today > lastUpdate) {
                //Refresh issues as we're in a new day...
                forceRefresh = true;
            }
        }catch(Exception ex){
            //Defensive
        }
        loadIssues(forceRefresh);         //Fetch issues from the server/local api
    }

    @Override
    protected void loadIssues(boolean forceRefresh){
        super.loadIssues(forceRefresh);
        // Network use is allowed only when a refresh is forced and the device reports being
        // online; every other load passes false.
        boolean allowNetwork = false;

        if(forceRefresh){
            //User is forcing a refresh so only abort if we know were offline
            if(AppUtils.isOnline(context)){
                allowNetwork = true;
            }
        }
        final long startTime = System.currentTimeMillis();

        if(latestOnly) {
            //Fetch user's latest issues
            MagazineApi.getInstance(context).fetchLatestUserIssues(context, new Response.Listener<GetIssueMagazine>() {
                @Override
                public void onResponse(GetIssueMagazine response) {
                    if (response != null && response.value != null) {
                        long duration = System.currentTimeMillis() - startTime;
                        AnalyticsTracker.getInstance(context).trackDuration(duration, "GetUserLatestIssues");
                        issues = response.value;
                        onIssuesLoaded();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLoading(false);
                }
            }, allowNetwork);
        }
        else {
            //Fetch all issues for a magazine
            com.dorvavo.magclonerreader.network.MagazineApi.getInstance(context).fetchIssues(context, magazine, new Response.Listener<GetIssues>() {
                @Override
                public void onResponse(GetIssues response) {
                    if (response != null) {
                        // Track this feature
                        long duration = System.currentTimeMillis() - startTime;
                        AnalyticsTracker.getInstance(context).trackDuration(duration, "GetIssues", magazine.getName());

                        issues = response.getIssuesArray(magazine);
                        if(issues != null){
                            // Unowned issues are collected first and removed afterwards, because
                            // removing from the list inside the for-each loop would throw
                            // ConcurrentModificationException.
                            ArrayList<Issue> toRemove = new ArrayList<Issue>();
                            for(Issue issue : issues){
                                if(!issue.isOwned()){
                                    toRemove.add(issue);
                                }
                            }
                            issues.removeAll(toRemove);        //Remove items that are not owned
                        }

                        // In this branch onIssuesLoaded is reached only through the loader's
                        // onPostExecute, after custom data has been fetched; the latest-issues
                        // branch calls it directly and loads no custom data.
                        new CustomIssuesLoader().execute();           //Pass to the downloading and combining of data
                    }
                }
            }, errorListener, allowNetwork);
        }
    }

    /**
     * Stores the current day as the last update of this title
     */
    @Override
    protected void onIssuesLoaded(){
        super.onIssuesLoaded();

        //Update the "last update" date
        Calendar cal = Calendar.getInstance();
        Date date = new Date(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Same day-number formula as startLoading; a stored value equal to today's number stops
        // the next start from forcing a refresh.
        long today = date.getTime() / DateUtils.DAY_IN_MILLIS;

        if(magazine != null){
            // Without a magazine no date is stored.
            PrefsStore.setTitleLastUpdate(context, today, magazine.getTitleId());
        }
    }

    /**
     * Populates the listview, with appropriate items and setups click listeners
     */
    @Override
    protected void populateView() {
        if (issues.size() == 0) {
            // In store apps an empty shelf triggers a forced reload instead of the get-started
            // view.
            if(AppHelper.isStoreApp(context)){
                loadIssues(true);
            }
            else {
                //As there are no issues to show, show the "Get started " view - generic version
                getStartedRoot.setVisibility(View.VISIBLE);

                //Get the cover to the latest issue
                //This gives users a hint about which issues to download
                loadCover();
            }
        } else {
            try {
                // displayedIssues is a copy, so hiding archived items never removes them from
                // issues, which is what gets saved and rebuilt from later.
                displayedIssues = new ArrayList<>(issues);

                // Remove archived items?
                if (archiveState == ArchiveStore.ArchiveState.HIDDEN) {
                    // Remove any archived items from the displayed issues
                    ArchiveStore.removeArchivedIssues(context, displayedIssues);
                }

                issuesAdapter = new HomePageAdapter(context, displayedIssues, this);
                listView.setAdapter(issuesAdapter);        //Set to the adapter

                //Show the delete button, if items are available to delete
                updateDeleteButton();

                //Setup filters on the view, whether it be All Issues, Latest, On Device or Indivdual categories
                setupFilters();

                if (!AppUtils.isOnline(context)) {
                    //If offline we need to apply the "on device" filter
                    ((BaseActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(1);
                }
            }catch(NullPointerException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Calls to the API to find the latest issue and loads the cover
     */
    private void loadCover(){
        com.dorvavo.magclonerreader.network.MagazineApi.getInstance(context).fetchIssues(context, magazine, new Response.Listener<GetIssues>() {
            @Override
            public void onResponse(GetIssues getIssues) {
                if(getIssues != null && getIssues.getIssuesArray(magazine) != null && getIssues.getIssuesArray(magazine).size() > 0){
                    ImageLoader.getInstance(context).loadImage(getIssues.getIssuesArray(magazine).get(0).getLowCoverUrl(), getStartedTitleImage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, false);
    }

    /**
     * Sets up the filters, including getting the categories for this specific magazine and sets
     * these up in the spinner
     */
    private void setupFilters(){
        if (getActivity() == null) {
            DebugLog.warnNoop(TAG, "Activity is null, setupfilters");
            return;
        }

        ActionBar ab = ((BaseActivity) getActivity()).getSupportActionBar();

        if (ab == null) {
            DebugLog.warnNoop(TAG, "Actionbar is null, setupfilters");
            return;
        }

        // In latest-issues mode there is no dropdown, only a title.
        if(latestOnly){
            //If this user's archive, we just show a title
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.pm_feature_my_latest_issues);
        }
        else {
            // With no issues, the navigation mode is left as it was and filterItems keeps its
            // previous contents.
            if(issues == null || issues.size() == 0){
                return;
            }
            //There's many to filter, so display a dropdown
            filterItems = new ArrayList<FilterItem>();

            filterItems.add(new FilterItem(FILTER_ALL, getString(R.string.library_view_all)));

            filterItems.add(new FilterItem(FILTER_ON_DEVICE, getString(R.string.pm_drawer_on_device)));

            //Somewhat dangerous if arrays out of order
            // Add the "Specials" to the list if we have any
            for (Issue i : displayedIssues) {
                if (i.isSpecial()) {
                   filterItems.add(new FilterItem(FILTER_SPECIAL, getString(R.string.specials)));
                 break;
                }
            }

            int lastOrder = -1;

            for (Issue i : displayedIssues) {
                // Adds an entry each time the order changes from the previous issue, so the list
                // has one entry per group only when issues with the same order sit together;
                // orders 1,1,2,1 give entries 1, 2 and then 1 again.
                if(i.getContentSubCategoryOrder() != lastOrder){
                    filterItems.add(new FilterItem(i.getContentSubCategoryOrder(), i.getContentSubCategoryName()));
                }
                lastOrder = i.getContentSubCategoryOrder();
            }

            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

            ArrayAdapter<FilterItem> adapter = new ArrayAdapter<FilterItem>(ab.getThemedContext(), R.layout.spinner_item_library, filterItems);

            ab.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {

                    applyFilter(itemPosition);
                    // Returning false reports the selection as not handled; the filter itself has
                    // already been applied.
                    return false;
                }
            });
        }
    }

    /**
     * Applys a filter to the adapter, to limit which issues appear
     * @param position
     */
    private void applyFilter(int position){
        errorView.setVisibility(View.GONE);     //Defaults this to gone

        ArrayList<Issue> filteredArray = new ArrayList<Issue>();

        try {
            // position indexes filterItems in the order setupFilters built them; any exception
            // here, including a stale position, is swallowed.
            if(filterItems.get(position).filterValue == FILTER_ALL){
                issuesAdapter.setItems(displayedIssues);
            }
            else {
                if(filterItems.get(position).filterValue == FILTER_ON_DEVICE){
                    for(Issue i : displayedIssues){
                        // Tried to download this file?
                        int percent = IssueFiles.countDownloadedPercent(context, i);

                        // A download at 99 percent or more counts as on the device.
                        if (percent >= 99) {
                            filteredArray.add(i);
                        }
                        // A custom issue is also matched by issue id against customIssues; the
                        // null placeholders left by the loader are skipped.
                        if(i.isCustom() && customIssues != null){
                            for(CustomIssue ci : customIssues){
                                if(ci != null && ci.getIssue().getId() == i.getId()) {
                                    // Tried to download this file?
                                    percent = IssueFiles.countCustomPercent(context, ci);
                                    if (percent >= 99) {
                                        filteredArray.add(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                else if(filterItems.get(position).filterValue == FILTER_SPECIAL){
                    for(Issue i : displayedIssues){
                        if(i.isSpecial()){
                            filteredArray.add(i);
                        }
                    }
                }
                else{
                    for(Issue i : displayedIssues){
                        if(i.getContentSubCategoryOrder() == filterItems.get(position).filterValue){
                            filteredArray.add(i);
                        }
                    }
                }

                issuesAdapter.setItems(filteredArray);

                // The empty-state message is shown only for the on-device filter; other filters
                // with no matches just show an empty list.
                if(filterItems.get(position).filterValue == FILTER_ON_DEVICE){
                    if(filteredArray.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setMessage(R.string.pm_no_download_issues);
                        errorView.setImage(R.drawable.error_download);
                    }
                }
            }
        }catch(Exception ex){
            //Ignored
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.library_menu, menu);

        refreshMenuItem = menu.findItem(R.id.menu_refresh);

        if(!AppHelper.isStoreApp(context)){
            menu.findItem(R.id.menu_view_archived).setVisible(false);  //Hides item
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        //Sets visibility of store option within the strip of overflows'
        MenuItem store = menu.findItem(R.id.menu_store);
        if(store != null) {
            store.setVisible(storeMenuVisible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returner = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning false lets the framework handle the Up navigation.
                returner = false;       //Allow navigation to parent
                break;
            case R.id.menu_refresh:
                // A manual refresh re-arms the single automatic retry in errorListener; the reload
                // is skipped while offline or while a load is already running.
                loadRetried = false;
                if (AppUtils.isOnline(context) && !isLoading) {
                    loadIssues(true);
                }
                break;
            case R.id.menu_help:
                break;
            case R.id.menu_view_archived:
                // Archived
                item.setChecked(!item.isChecked());

                // Set the archive preference
                if (item.isChecked()) {
                    archiveState = ArchiveStore.ArchiveState.SHOWN;
                } else {
                    archiveState = ArchiveStore.ArchiveState.HIDDEN;
                }
                IssueMenu.setShowHiddenItems(getActivity(), item.isChecked());

                // Reload the view
                populateView();
                break;
            default:
                returner = super.onOptionsItemSelected(item);
        }
        return returner;
    }

    @Override
    public void onResume() {
        // Update the adapter
        if (issuesAdapter != null) {
            // Rebinds the existing rows before super.onResume; skipped until populateView has
            // created the adapter.
            issuesAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("viewtype", viewType);
        // The issues saved here are the full owned list, not the filtered or archive-trimmed
        // displayedIssues.
        outState.putParcelableArrayList("issueobject", issues);
        outState.putBoolean(KEY_LATEST_ISSUES, latestOnly);
    }

    /**
     * The shelf's magazine; null on a shelf of no one magazine.
     */
    public Magazine getMagazine() {
        return magazine;
    }

    /**
     * Updates the progress buttons on the card of the given issue
     */
    @Override
    public void refreshIssue(int issueId) {
        if(issuesAdapter == null) {
            return;
        }

        int issuePositionInArray = -1;
        // The issue is looked up in displayedIssues; -1 means it is not on the shelf.
        for(int i = 0; i < displayedIssues.size(); i++) {
            if(displayedIssues.get(i).getId() == issueId){
                issuePositionInArray = i;
                break;
            }
        }
        if(issuePositionInArray == -1){
            //Possible no issue to update, bail from this
            return;
        }
        try {
            // List children exist only for visible rows, so the row index is the array position
            // minus the first visible position; for an off-screen issue getChildAt returns null
            // and the exception below is caught.
            int firstView = listView.getFirstVisiblePosition();
            int fixedPosition = issuePositionInArray - firstView;
            View v = listView.getChildAt(fixedPosition);

            DebugLog.verbose("BaseLibraryIssues", "fixedPosition = " + fixedPosition);

            PinProgressButton pinBtn = (PinProgressButton)v.findViewById(R.id.card_pinprogressbtn_print);
            PinProgressButton pinBtnCustom = (PinProgressButton)v.findViewById(R.id.card_pinprogressbtn_custom);

            issuesAdapter.updatePinButtons(issuePositionInArray, pinBtn, pinBtnCustom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the issue menu on an issue when the overflow button is tappd
     * @param v
     * @param position
     */
    @Override
    public void onItemMenuClicked(View v, int position) {
        Issue issue = (Issue)listView.getItemAtPosition(position);
        IssueMenu.showIssueMenu(context, issue, v, downloadProvider.getDownloader().getService(), issueMenuCallbacks);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView image = (ImageView)view.findViewById(R.id.card_imageview_cover);
        Issue obj = (Issue)listView.getItemAtPosition(position);
        if(obj != null){
            CoverImageLoader.openIssue(context, obj, downloadProvider.getDownloader().getService(), image, "LibraryIssues");
        }
    }

    @Override
    protected void onDeleteCancelled(){
        if(issuesAdapter != null) {
            issuesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes all selected issues
     */
    private void deleteAllIssues(){
        // Deletes the issues selected in the action mode, one at a time.
        for (Issue issue : selectedIssues) {
            deleteIssue(issue);
        }
    }

    @Override
    protected void onIssueDeleted(Issue issue){
        populateView();    // Refresh the view
    }

    /**
     * label is what the action-bar spinner shows, through toString; filterValue is either a
     * FILTER_ constant or a subcategory order.
     */
    private class FilterItem{
        public int filterValue;
        public String label;

        public FilterItem(int filterValue, String label) {
            this.filterValue = filterValue;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Loads the custom data of the owned custom issues in the background
     */
    private class CustomIssuesLoader extends AsyncTask<Void, Void, ArrayList<CustomIssue>>{

        @Override
        protected ArrayList<CustomIssue> doInBackground(Void... params) {
            // Returns one entry per issue in the copied list, null where the issue is not custom,
            // not owned, there is no connection, or loading throws; applyFilter skips those nulls.
            ArrayList<CustomIssue> customIssuesTemp = null;

            if(issues == null){
                return customIssuesTemp;
            }
            //We create this temporary array, so as to prevent a null array
            customIssuesTemp = new ArrayList<CustomIssue>();
            CustomIssueRepository data = new CustomIssueRepository(context);

            //Clone the list, so as to prevent modifying the same
            ArrayList<Issue> issuesCopy = new ArrayList<Issue>(issues);      //Copies the list, just in case

            for(Issue i : issuesCopy){
                try {

                    //Only get custom data if the user can read this issue and this issue is custom
                    if(i.isOwned() && AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE && i.isCustom()){
                        //-- This means we can't show this content if offline, but at least it makes it easier to allocate the content
                        customIssuesTemp.add(data.getCustomIssue(i));
                    }
                    else{
                        customIssuesTemp.add(null);
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    customIssuesTemp.add(null);
                }
            }
            return customIssuesTemp;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomIssue> result){
            super.onPostExecute(result);
            //We only want to add to the array, incase there's a way we didn't load the "customissues array"
            //Then the page will continue to function
            if(result != null && result.size() > 0) {
                customIssues = result;
            }

            //Now call the rest of the loading in the parent class
            onIssuesLoaded();
        }
    }
}
