/*
 * Loads one magazine's issues and subscription offers from the server and builds its home screen.
 * The newest issue goes in a header, the older issues go in a grid below it, and on tablets with
 * more than one special issue the specials go in a sliding panel. Two requests run side by side:
 * issues go through fetchIssuesFromServer, CustomIssuesTask when any issue is custom,
 * handleIssuesResult, onIssuesLoaded, buildIssueLists and bindLatestIssue, while subscriptions go
 * through fetchSubscriptions. Each path ends in showIssuesIfReady, which clears the loading screen
 * only once issuesReady and subsLoaded are both true. setupViews must run before any load, because
 * every later step reads the view fields it fills. Subclasses supply the actual purchase steps.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.PerformanceTracker;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.c.SpecialIssues;
import com.dorvavo.magclonerbase.pm.util.MagazineListUtils;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PurchaseController;
import com.dorvavo.magclonerbase.purchasing.SubscriptionSavings;
import com.dorvavo.magclonerbase.support.AppPreferences;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.activities.ActivityWebView;
import com.dorvavo.magclonerbase.ui.adapters.HomePageAdapter;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.ui.dialogs.ActivityCallbacks;
import com.dorvavo.magclonerbase.ui.menus.IssueMenu;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.popups.PopupStartUp;
import com.dorvavo.magclonerbase.ui.popups.PopupSubscriptions;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.CoverImageLoader;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DeviceInfo;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.dorvavo.magclonerreader.util.ShareHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.triactivemedia.bcfc.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The three interfaces connect this fragment to purchase results, which trigger reloads, to the
 * grid cards' popup menus, and to download progress, which arrives through refreshIssue.
 */
public abstract class StoreIssuesFragment extends BaseFragment implements PurchaseController.PurchaseControllerListener, PopupMenuListener, DownloadFragment {


    private static final long SHOW_DELAY_MS = 3000;// The extra delay to show the specials panel
    /**
     * Bundle keys written by onSaveInstanceState and read back by restoreState.
     */
    private static final String KEY_LOADING_COMPLETE = "isloadingcomplete";
    private static final String KEY_SUBSCRIBED_ELSEWHERE = "subscribedelsewhere";
    private static final String LOG_TAG = "BaseStoreIssues";
    /**
     * Any activity result with this request code makes onActivityResult force a reload of issues
     * and subscriptions.
     */
    public static final int REQUEST_CODE_REFRESH = 100;
    /**
     * Fast scroll turns on only when the library adapter reports more sections than this. For
     * example, 9 sections enable it and 8 do not.
     */
    private static final int FAST_SCROLL_SECTION_THRESHOLD = 8;

    protected Magazine magazine;
    /**
     * Set true by showIssuesIfReady. Until then onOptionsItemSelected consumes every menu item
     * without acting on it. The value is saved and restored with the instance state.
     */
    protected boolean loadComplete = false;
    protected GetSubscriptions subscriptions;
    /**
     * Always the first element of issues, assigned in bindLatestIssue. Many handlers read it
     * without a null check, so they assume a load has finished.
     */
    protected Issue latestIssue;
    /**
     * In store apps, this issue's popup opens once loading finishes, unless it equals latestIssue,
     * which already fills the header. It is cleared after that check.
     */
    protected Issue pendingIssue;
    /**
     * The full list from the server. Index 0 is treated as the latest issue and the rest feed the
     * library grid.
     */
    protected ArrayList<Issue> issues;
    /**
     * Boxed flag that showIssuesIfReady unboxes, so it must be non-null before the first load
     * completes.
     */
    protected Boolean showWelcome;
    protected Context context;
    protected ActionBar actionBar;
    protected FrameLayout loadingScreen;
    /**
     * Cleared at the start of every reload and set by onIssuesLoaded. It keeps showIssuesIfReady
     * from revealing a half-built screen.
     */
    protected boolean issuesReady;
    /**
     * When true and no pendingIssue exists, the subscriptions popup opens after the next completed
     * load in a store app. It is then cleared.
     */
    protected boolean showSubsPopupPending;
    /**
     * Kept across instance state and passed to the restore dialog.
     */
    private boolean subscribedElsewhere;

    private FrameLayout latestRoot;
    private RelativeLayout latestLayout;
    private ImageView latestCoverImage;
    private TextView latestTitle;
    private TextView latestSynopsis;
    private TextView tapForDetailsText;
    private TextView latestSubscribeText;
    private TextView latestBuyIssueText;
    private Button latestSubscribeButton;
    private Button latestBuyButton;
    private RelativeLayout subsLayout;
    private View subsDivider;
    private PinProgressButton latestPrintPinButton;
    private TextView latestCustomText;
    private PinProgressButton latestCustomPinButton;
    /**
     * Created on first use by scheduleSpecialsPeek. onPause drops everything posted to it.
     */
    private Handler handler;
    /**
     * Lets a peek that was posted before onPause do nothing when its delay runs out.
     */
    private boolean specialsPeekPending;

    private ArrayList<Issue> specialIssues;
    /**
     * Ensures the cover images and the new-issue subtitle of the specials panel are set up only
     * once per fragment instance.
     */
    private boolean specialsLoaded;
    private SlidingUpPanelLayout slidingPanel;
    private View specialsFadingView;
    private GridView specialsGrid;
    private View specialsDragView;
    private View specialsLayout;
    private Drawable specialImagesBackground;
    private Drawable specialTextBackground;
    private ImageView specialCover1, specialCover2, specialCover3;
    private TextView specialsSubtitle;
    /**
     * Counted once. While it is non-zero, the subtitle keeps showing the count instead of
     * switching between the show and hide texts.
     */
    private int specialsNewCount;

    /**
     * True only after enableSpecialsDrag has set the panel up. updateGridPadding then reserves
     * room at the bottom for the collapsed panel header.
     */
    private boolean specialsPanelEnabled = false;

    private GridView libraryGrid;
    /**
     * Every issue after the first. When the specials panel is enabled, the special issues are
     * removed from it so they appear only in the panel.
     */
    private ArrayList<Issue> libraryIssues;

    /**
     * Reference top of the grid's first visible child, used by computeScrollOffset.
     * hideSubscriptions sets it back to 0.
     */
    private int lastChildTop;
    /**
     * Height of the latest-issue block, which is the farthest the header may slide up while the
     * grid scrolls.
     */
    private int headerHeight;
    /**
     * Top padding of the grid, set in updateGridPadding so the first row starts just below the
     * header.
     */
    private int headerPadding;

    private HomePageAdapter libraryAdapter;
    private HomePageAdapter specialsAdapter;

    private Activity activity;
    private MenuItem refreshMenuItem;
    /**
     * The user id at the last reload. onResume compares it with the current user to detect an
     * account change.
     */
    private String userId;
    /**
     * One entry per element of issues, in the same order, with null for issues that have no custom
     * data. Index 0 therefore belongs to latestIssue. It is filled by CustomIssuesTask.
     */
    private ArrayList<CustomIssue> customIssues;

    /**
     * The host activity, cast in onAttach. It supplies the download service used to open issues
     * and to pin them.
     */
    private DownloaderProvider downloaderProvider;

    /**
     * Shared by both grids. parent.getItemAtPosition reads from whichever grid was tapped, so one
     * listener serves both the library and the specials.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            AnalyticsTracker.trackEvent(context, "Homepage", "ViewIssueDetails", "BackIssue");
            Issue issue = (Issue) parent.getItemAtPosition(position);
            openIssueDetails(issue, v);
        }

    };

    /**
     * An error from the issues request is a load without issues: it ends the loading screen and
     * the refresh spinner, and says the load failed when the load asked for that.
     */
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Reads showIssuesError as it stands when the error arrives, so the flag from the most
            // recent fetch decides whether a dialog appears.
            handleIssuesResult(false, showIssuesError);
        }
    };
    /** Whether the issues request under way shows the fetch-failed dialog when it fails. */
    private boolean showIssuesError;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A host that does not implement DownloaderProvider fails here at attach time, not later
        // when a download service is first needed.
        try {
            downloaderProvider = (DownloaderProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Finds every view the fragment uses and wires their listeners. It also sets up the header to
     * follow the grid's scroll and to measure its own height after the first layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupViews(final View view) {
        setHasOptionsMenu(true);

        // The host must be a BaseActivity with a support action bar.
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        libraryGrid = (GridView) view.findViewById(R.id.homepage_gridView);

        latestRoot = (FrameLayout) view.findViewById(R.id.home_latest_issue_linearlayout_root);
        latestLayout = (RelativeLayout) view.findViewById(R.id.home_latest_issue_relativelayout_issue);
        // Heights are known only after layout, so this one-shot listener records the header height
        // and then removes itself. Older platforms use the deprecated removal method.
        latestRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.verbose("test", "Setting top padding");
                headerHeight = view.findViewById(R.id.home_latest_issue_relativelayout_issue).getHeight();
                if (DeviceInfo.isJellyBeanOrAbove()) {
                    latestRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    latestRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        subsLayout = (RelativeLayout) view.findViewById(R.id.home_latest_issue_relativelayout_subs);

        libraryGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Moves the header up with the grid, capped at its own height. For example, with
                // headerHeight 300 a scroll of 120 puts it at -120, and a scroll of 500 gives
                // max(-300, -500) = -300, fully hidden.
                int scroll = computeScrollOffset();
                if (latestRoot.getTop() == -headerHeight
                        && scroll < 0) {
                    DebugLog.verbose("LatestIssue", "Not moving because off screen already");
                } else {
                    DebugLog.verbose("LatestIssue", "MaxHeaderScroll: " + headerHeight);
                    int top = Math.max(-headerHeight, -scroll);
                    latestRoot.setY(top);
                }
            }
        });

        libraryGrid.setOnItemClickListener(itemClickListener);

        specialsGrid = (GridView) view.findViewById(R.id.homepage_gridview_specials);
        specialsGrid.setOnItemClickListener(itemClickListener);

        specialCover1 = (ImageView) view.findViewById(R.id.homepage_imageview_special_issue1);
        specialCover2 = (ImageView) view.findViewById(R.id.homepage_imageview_special_issue2);
        specialCover3 = (ImageView) view.findViewById(R.id.homepage_imageview_special_issue3);

        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.homepage_sliding_up_panel);
        specialsFadingView = view.findViewById(R.id.homepage_specials_fading_view);
        specialsDragView = view.findViewById(R.id.homepage_specials_dragview);

        specialsLayout = view.findViewById(R.id.homepage_linearlayout_specials);
        // Both backgrounds are kept so their alpha can fade as the specials panel slides open and
        // be restored when it closes.
        specialTextBackground = view.findViewById(R.id.homepage_specials_text_layout).getBackground();
        specialImagesBackground = view.findViewById(R.id.homepage_specials_images_layout).getBackground();
        specialsSubtitle = (TextView) view.findViewById(R.id.homepage_textview_specials_subtitle);

        latestCoverImage = (ImageView) view
                .findViewById(R.id.home_latest_issue_imageview);
        latestTitle = (TextView) view
                .findViewById(R.id.home_latest_issue_textview_title);
        latestSynopsis = (TextView) view
                .findViewById(R.id.home_latest_issue_textview_synopsis);
        tapForDetailsText = (TextView) view.findViewById(R.id.home_latest_issue_tap_for_details);

        latestSubscribeText = (TextView) view
                .findViewById(R.id.home_latest_issue_textview_subscribe);
        latestBuyIssueText = (TextView) view
                .findViewById(R.id.home_latest_issue_textview_buy_issue);
        latestBuyButton = (Button) view
                .findViewById(R.id.home_latest_issue_button_buy);
        latestSubscribeButton = (Button) view.findViewById(R.id.home_latest_issue_button_subscribe);
        latestSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscriptions();
            }
        });

        subsDivider = view.findViewById(R.id.home_latest_issue_view_subs_divider);

        latestCustomText = (TextView) view.findViewById(R.id.home_latest_issue_textview_custom);
        latestPrintPinButton = (PinProgressButton) view.findViewById(R.id.home_latest_issue_pin_print);
        latestCustomPinButton = (PinProgressButton) view.findViewById(R.id.home_latest_issue_pin_custom);

        // Both header pins lead to the same confirmation, and the action runs on latestIssue.
        latestPrintPinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPinAction();
            }

        });
        latestCustomPinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPinAction();
            }

        });

        // Tapping the header cover opens details for latestIssue, which the details path sends to
        // the reader when the issue is owned.
        view.findViewById(R.id.home_latest_issue_framelayout_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIssueDetails(latestIssue, latestCoverImage);

            }
        });

        loadingScreen = (FrameLayout) view.findViewById(R.id.storePurchaseLoadingScreen);

    }


    // Pad the grid so its items start below the latest issue header
    private void updateGridPadding() {
        // Guarded by isAdded because getResources throws when the fragment is not attached. Layout
        // listeners can fire after detaching.
        if (isAdded()) {
            int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
            // By default the grid starts below the issue block. When the subscription block is
            // visible, it starts below that block's bottom edge instead. For example, a subs block
            // at top 280 with height 120 gives 400.
            headerPadding = latestLayout.getHeight();

            int bottomHeight = 0;
            // Bottom padding keeps the last row clear of the collapsed specials header, but only
            // while the panel is enabled.
            if (specialsPanelEnabled) {
                bottomHeight = getResources().getDimensionPixelSize(R.dimen.sliding_panel_header_height);
            }
            if (subsLayout != null && subsLayout.getVisibility() == View.VISIBLE) {
                headerPadding = subsLayout.getTop() + subsLayout.getHeight();
            }
            libraryGrid.setPadding(padding, headerPadding + padding, padding, bottomHeight + padding);
            libraryGrid.requestLayout();

            // Scrolling back to the first item realigns the grid with the header after the padding
            // changes.
            libraryGrid.smoothScrollToPosition(0);
            DebugLog.verbose("test", "mheaderheight = " + headerPadding);
        }

    }

    /**
     * Estimates how far the grid has scrolled from the first visible child's top, measured against
     * a stored reference. If the child sits lower than the reference, the reference moves down to
     * it and the result is 0. Otherwise the result is the distance risen: with a reference of 20
     * and a top of -80, it is 100. An empty grid gives 0.
     */
    private int computeScrollOffset() {
        View v = libraryGrid.getChildAt(0);

        if(v==null){
            return 0;
        }
        int top = v.getTop();

        int toReturn;
        // -1 is also accepted as an unset reference, so the next top becomes the new baseline.
        if (lastChildTop == -1 || top > lastChildTop) {
            lastChildTop = top;

            toReturn = 0;
        } else {
            toReturn = lastChildTop - top;
        }
        return toReturn;
    }

    /**
     * Starts the issues fetch and the subscriptions fetch together. The spinner shows only for
     * forced reloads. The current user id is recorded so onResume can tell when the account has
     * changed.
     */
    protected void reloadIssues(final Boolean forceServerReload, final Boolean showError) {
        if (forceServerReload) {
            startRefreshAnimation();
        }
        // Cleared first, so that a subscriptions response arriving early cannot show the screen
        // before the new issues are processed.
        issuesReady = false;

        userId = UserSession.loadUserDetails(context).getUserId();
        fetchIssuesFromServer(forceServerReload, showError);
        fetchSubscriptions(forceServerReload);
    }

    /**
     * Shows the loading screen and then goes to the server at most once per day unless forced.
     * Otherwise the request is sent without the force flag.
     */
    protected void refreshIssues(boolean forceRefresh) {

        loadingScreen.setVisibility(View.VISIBLE);
        // Create date object with current date and no time, then get the miliseconds and divide it by the number of milliseconds in a day to get the day
        Calendar cal = Calendar.getInstance();
        // handleIssuesResult uses the same formula when it stores the day, so the stored value and
        // this one are directly comparable.
        Date date = new Date(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
        long today = date.getTime() / DateUtils.DAY_IN_MILLIS;


        // Get the last day where we reloaded the issues from PrefsStore
        // If it has been over a day since we last fetched from the server or forceRefresh is true then we reload
        long lastUpdate = PrefsStore.getTitleLastUpdate(context, magazine.getTitleId());


        boolean refreshFromServer = false;

        // For example, a stored day of N and a computed day of N reuses the earlier load, while
        // N+1, or a forced refresh, goes to the server.
        if (today > lastUpdate || forceRefresh) {
            refreshFromServer = true;
        }

        // Automatic refreshes pass false for showError, so a failed background load does not pop a
        // dialog.
        reloadIssues(refreshFromServer, false);
    }

    /**
     * Offline, the request is sent without the force flag whatever the caller asked for. Both the
     * response and the error end in handleIssuesResult, directly or through CustomIssuesTask.
     */
    private void fetchIssuesFromServer(boolean forceServerReload, final boolean showError) {
        if (!AppUtils.isOnline(context)) {
            forceServerReload = false;
        }


        final long startTime = System.currentTimeMillis();
        // Stored in a field because the shared volleyErrorListener has no other way to learn what
        // this call asked for. A later fetch overwrites it.
        showIssuesError = showError;

        // Fully qualified because the imported MagazineApi is a different class, the one used here
        // to fetch subscriptions.
        com.dorvavo.magclonerreader.network.MagazineApi.getInstance(context).fetchIssues(context, magazine, new Response.Listener<GetIssues>() {


            @Override
            public void onResponse(GetIssues response) {
                // A null response or a null value is a load without issues, as a request error
                // is; issuesReady stays false.
                if (response != null && response.value != null) {
                    long duration = System.currentTimeMillis() - startTime;
                    PerformanceTracker.getInstance(context).trackTiming(duration, "GetIssues", magazine.getName());
                    DebugLog.verbose(LOG_TAG, "Getting mIssues from server");
                    issues = response.getIssuesArray(magazine);
                    // If any issue is custom, the rest of the work moves to CustomIssuesTask,
                    // which calls handleIssuesResult when it finishes. Returning here keeps that
                    // call from happening twice.
                    if (issues != null && issues.size() > 0) {
                        // Checking if we have custom issues
                        for (Issue i : issues) {
                            if (i.isCustom()) {
                                new CustomIssuesTask(showError).execute();
                                return;
                            }
                        }

                    }
                    // A non-null but empty list is passed as success, but handleIssuesResult
                    // checks the size and treats it as a load without issues.
                    handleIssuesResult(issues != null, showError);
                } else {
                    handleIssuesResult(false, showError);
                }
            }
        }, volleyErrorListener, forceServerReload);
    }

    /**
     * On success it records today's day number and builds the screen. With nothing to show, it
     * ends the loading screen and spinner and shows the fetch-failed dialog only when asked.
     * Exceptions are printed, not rethrown, so a network callback cannot crash the app.
     */
    private void handleIssuesResult(boolean result, boolean showError) {
        try {
            if (result && issues != null && issues.size() > 0) {

                Calendar cal = Calendar.getInstance();
                Date date = new Date(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DATE));
                long today = date.getTime() / DateUtils.DAY_IN_MILLIS;

                // This is the value refreshIssues compares against to skip the server for the rest
                // of the day.
                PrefsStore.setTitleLastUpdate(context, today, magazine.getTitleId());
                onIssuesLoaded();
            } else {
                // Nothing to show: the loading screen and the refresh spinner end here.
                loadingScreen.setVisibility(View.GONE);
                if (refreshMenuItem != null) {
                    MenuItemCompat.setActionView(refreshMenuItem, null);
                }
                if (showError) {
                    DialogHelper.showFetchFailed(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the pins of the single card that shows the issue. latestIssue uses the header pins,
     * and the library grid is searched before the specials grid. An id found in neither list
     * changes nothing.
     */
    @Override
    public void refreshIssue(int issueId) {
        // A download's update can come before the issues have loaded; their pins are drawn then.
        if (latestIssue == null) {
            return;
        }
        if (latestIssue.getId() != issueId) {
            for (int i = 0; i < libraryIssues.size(); i++) {
                if (libraryIssues.get(i).getId() == issueId) {
                    updateIssuePinButtons(libraryGrid, libraryAdapter, i);
                    return;
                }
            }

            for (int i = 0; i < specialIssues.size(); i++) {
                if (specialIssues.get(i).getId() == issueId) {
                    updateIssuePinButtons(specialsGrid, specialsAdapter, i);
                    return;
                }
            }

        } else {
            updatePinButtons();
        }
    }

    /**
     * Turns a list index into a child index of the grid, since only visible rows have child views.
     * For example, with index 14 and first visible position 12 it is child 2. An off-screen card
     * yields a null child, and the resulting exception is caught, so nothing is redrawn.
     */
    private void updateIssuePinButtons(GridView gridView, HomePageAdapter adapter, int issuePositionInArray) {
        try {
            int firstView = gridView.getFirstVisiblePosition();
            int fixedPosition = issuePositionInArray - firstView;

            View v = gridView.getChildAt(fixedPosition);

            DebugLog.verbose("BaseLibraryIssues", "fixedPosition = " + fixedPosition);

            PinProgressButton pinBtn = (PinProgressButton) v.findViewById(R.id.card_pinprogressbtn_print);
            PinProgressButton pinBtnCustom = (PinProgressButton) v.findViewById(R.id.card_pinprogressbtn_custom);
            adapter.updatePinButtons(issuePositionInArray, pinBtn, pinBtnCustom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because both load paths call it. It does nothing until issuesReady and
     * subsLoaded are both true. It then collapses the panel, stops the spinner, marks the load
     * complete and may show the welcome popup. In store apps it then shows at most one pending
     * popup, and a pending issue takes precedence over the subscriptions popup.
     */
    protected synchronized void showIssuesIfReady() {
        if (issuesReady && subsLoaded) {
            loadingScreen.setVisibility(View.GONE);
            if (specialsPanelEnabled) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            if (refreshMenuItem != null) {
                // The rotation started by startRefreshAnimation is cleared before the action view
                // is removed.
                if (MenuItemCompat.getActionView(refreshMenuItem) != null) {
                    MenuItemCompat.getActionView(refreshMenuItem).clearAnimation();
                }
                MenuItemCompat.setActionView(refreshMenuItem, null);
            }

            loadComplete = true;
            if (showWelcome) {
                maybeShowWelcome();
            }

            if (AppHelper.isStoreApp(context)) {
                if (pendingIssue != null) {
                    if (!pendingIssue.equals(latestIssue)) {
                        // Matched by id so the popup receives the instance from the freshly loaded
                        // list.
                        for (Issue i : issues) {
                            if (pendingIssue.getId() == i.getId()) {
                                PopupIssue.show(this, i, null);
                            }
                        }
                    }
                    pendingIssue = null;
                } else if (showSubsPopupPending) {
                    if (subscriptions != null && subscriptions.value != null) {
                        // latestIssue is read when the delayed runnable runs, 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PopupSubscriptions.start(StoreIssuesFragment.this, subscriptions.value, latestIssue.getHumanPrice(), latestIssue);
                            }
                        }, 500);
                    }
                    showSubsPopupPending = false;
                }
            }
        }
    }

    /**
     * Set true by every subscriptions response and by every error. Nothing in this class sets it
     * back to false, so after the first load showIssuesIfReady waits only on the issues.
     */
    private boolean subsLoaded = false;

    /**
     * Fetches the available subscriptions from the server
     */
    protected void fetchSubscriptions(boolean forceRefresh) {
        // An active subscription or remaining credits hide the offer at once. Otherwise
        // subscriptions are renamed and filtered, stored prices are applied, and the subscription
        // block is shown.
        MagazineApi.getInstance(context).fetchSubscriptions(context, magazine, new Response.Listener<GetSubscriptions>() {
            @Override
            public void onResponse(GetSubscriptions response) {
                // Set before any parsing, so a response that fails below still lets
                // showIssuesIfReady proceed.
                subsLoaded = true;

                subscriptions = response;
                try {
                    // A null response or value throws here, and the catch hides the offer.
                    if (subscriptions.value.isHasActiveSubscription() || subscriptions.value.getSubsRemaining() > 0) {
                        // If they already have a sub then we hide it all.
                        hideSubscriptions();

                        showIssuesIfReady();
                        return;
                    } else {

                        // Auto-renewables are named by period: 1 month gets the monthly string and
                        // 12 the annually string, while other month counts keep their server name.
                        // Fixed plans are named by count, so 6 issues become "6 issues".
                        if (!AppUtils.isKindle(context)) {
                            boolean hasAutoRenewables = false;
                            for (SubsInfoAppData sub : subscriptions.value.getListSubsInfoAppData()) {
                                if (sub.IsAutorenewable) {
                                    hasAutoRenewables = true;
                                    if (sub.NumberOfMonths == 1) {
                                        sub.name = getString(R.string.monthly);
                                    } else if (sub.NumberOfMonths == 12) {
                                        sub.name = getString(R.string.annually);
                                    }
                                } else {
                                    sub.name = sub.NumberOfIssues + " issues";
                                }
                            }

                            // Once any auto-renewable exists, fixed-count plans are dropped. For
                            // example, [monthly, 6 issues, annual] becomes [monthly, annual].
                            if (hasAutoRenewables) {
                                // Only keep the auto-renewable subscriptions
                                ArrayList<SubsInfoAppData> toRemove = new ArrayList<SubsInfoAppData>();
                                // Collecting the items first and removing them afterwards avoids
                                // changing the list while iterating it.
                                for (SubsInfoAppData sub : subscriptions.value.getListSubsInfoAppData()) {
                                    if (!sub.IsAutorenewable) {
                                        toRemove.add(sub);
                                    }
                                }
                                subscriptions.value.getListSubsInfoAppData().removeAll(toRemove);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    hideSubscriptions();
                }
                // Called before the visibility decision, so the issues can appear even while
                // prices are still being applied.
                showIssuesIfReady();
                // The offer stays hidden when the list is null or empty, when a subscription is
                // active, or when any credits remain. Only otherwise are the stored prices and the
                // texts applied.
                if (subscriptions == null || subscriptions.value == null || subscriptions.value.getListSubsInfoAppData() == null
                        || subscriptions.value.getListSubsInfoAppData().size() <= 0
                        || subscriptions.value.isHasActiveSubscription()
                        || subscriptions.value.getSubsRemaining() != 0) {
                    hideSubscriptions();
                } else {
                    refreshSubscriptionPrices();
                    updateSubscriptionUi();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request still counts as loaded, with the offer hidden, so the issues
                // are not held back.
                DebugLog.verbose(LOG_TAG, "getSubscriptions volley error:");
                volleyError.printStackTrace();
                hideSubscriptions();
                subsLoaded = true;
                showIssuesIfReady();

            }
        }, forceRefresh);
    }

    /**
     * Shows the subscription block when no subscription is active and no credits remain, then
     * fills its text. The savings message is preferred, and the free-trial message is used only
     * when savings cannot be shown. The button text comes from the server.
     */
    protected void updateSubscriptionUi() {
        if (isAdded()) {
            if (subscriptions == null) {
                DebugLog.verbose(LOG_TAG, "Subscriptionsdata was null");
                hideSubscriptions();
            } else if (subscriptions.value.getListSubsInfoAppData().size() == 0) {
                // No subs. Hide the subscriptions stuff
                DebugLog.verbose(LOG_TAG, "no subs");
                hideSubscriptions();
            } else {
                if (!subscriptions.value.isHasActiveSubscription() && subscriptions.value.getSubsRemaining() == 0) {
                    // If they dont have an active sub, or credits remaining, then we show the sub section
                    showSubscriptions();
                }
                if (subscriptions.value.hasFreeTrial()) {
                    // With a free trial, the savings text wins when it can be computed, and the
                    // trial text fills in otherwise.
                    if (!updateSavingsText()) {
                        updateFreeTrialText();
                    }
                } else {
                    updateSavingsText();

                }
                latestSubscribeButton.setText(subscriptions.value.getSubButtonText());

            }
        }
    }

    /**
     * Update the price text to show price per issue and savings messages. Only updates if prices are loaded.
     */
    private boolean updateSavingsText() {
        // Returns true only when it has set the text. It needs every subscription's price and the
        // latest issue's price. It then picks the subscription with the largest saving and shows
        // the message only above 5%. For example, a 4% saving returns false, while a 12% saving
        // shows text with "12%" and the per-issue price coloured.
        try {
            if (!isAdded()) {
                return false;
            }
            for (SubsInfoAppData sub : subscriptions.value.getListSubsInfoAppData()) {
                // A price below one micro means the store prices have not arrived yet.
                if (sub.priceMicros < 1) {
                    return false; // Prices havent finished loading so dont try to find cheapest one
                }
            }
            if (latestIssue != null && latestIssue.getPriceMicros() >= 1) {

                SubsInfoAppData bestSub = null;
                long savingPercent = 0;
                for (SubsInfoAppData sub : subscriptions.value.getListSubsInfoAppData()) {
                    SubscriptionSavings pricing = new SubscriptionSavings(sub, latestIssue, subscriptions.value.getFrequency());
                    // The comparison is strict, so among equal savings the earlier subscription is
                    // kept. The first subscription is taken even at a 0% saving.
                    if (bestSub == null || pricing.getSavingPercent() > savingPercent) {
                        savingPercent = pricing.getSavingPercent();
                        bestSub = sub;
                    }
                }
                SubscriptionSavings pricing = new SubscriptionSavings(bestSub, latestIssue, subscriptions.value.getFrequency());

                if (pricing.getSavingPercent() > 5) {
                    String percentage = pricing.getSavingPercent() + "%";
                    String issuePrice = pricing.getPriceText();
                    // The plural form follows the number of subscriptions offered, not the saving.
                    String description1 = String.format(getResources().getQuantityString(R.plurals.subscriptions_save_with_sub, subscriptions.value.getListSubsInfoAppData().size()), percentage);
                    String description2 = String.format(getResources().getQuantityString(R.plurals.subscriptions_issues_from, subscriptions.value.getListSubsInfoAppData().size()), issuePrice);

                    // Break the line when the text does not fit on one line but fits on two
                    String testLength = description1 + " " + description2;
                    boolean breakLine = false;
                    String middle = " ";
                    try {
                        Rect bounds = new Rect();
                        Paint textPaint = latestSubscribeText.getPaint();
                        textPaint.getTextBounds(testLength, 0, testLength.length(), bounds);
                        int width = bounds.width();

                        if (width > latestSubscribeText.getWidth() && width < (latestSubscribeText.getWidth() * 2)) {
                            breakLine = true;
                        }
                        if (breakLine) {
                            middle = "\n";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    String description = description1 + middle + description2;
                    SpannableString span = new SpannableString(description);
                    // indexOf finds the first occurrence, so the colour lands on the first place
                    // where the percentage or the price appears in the combined text.
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_brand_colour)), description.indexOf(percentage), description.indexOf(percentage) + percentage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_brand_colour)), description.indexOf(issuePrice), description.indexOf(issuePrice) + issuePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    latestSubscribeText.setText(span);
                    return true;
                }
            }
            return false;

        } catch (Exception e) {
            // Any failure returns false, so updateSubscriptionUi falls back to the free-trial text
            // when there is one.
            return false;
        }
    }

    private void updateFreeTrialText() {
        try {
            if (isAdded()) {
                subscriptions.value.getFreeIssueForTrial();

                int freeTriallength = (int) subscriptions.value.getMaxFreeTrialLength();

                // The trial length picks the plural form and also fills the format argument.
                String subText = getResources().getQuantityString(R.plurals.home_subs_get_latest_issue_with_free_trial, freeTriallength, freeTriallength);
                SpannableString span = new SpannableString(subText);
                // Colours four characters starting where the home_subs_free string first appears,
                // compared case-insensitively. If it is absent, start is -1, setSpan throws, and
                // the catch leaves the text unchanged.
                int start = subText.toLowerCase().indexOf(getString(R.string.home_subs_free).toLowerCase());
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_brand_colour)), start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                latestSubscribeText.setText(span);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the subscription block and resets the scroll reference, because the header's height
     * changes. The grid padding is recomputed only after the next layout, when the new heights are
     * known. The listener then removes itself.
     */
    protected void hideSubscriptions() {
        DebugLog.verbose(LOG_TAG, "Hiding subscriptions");
        lastChildTop = 0;
        subsLayout.setVisibility(View.GONE);
        subsDivider.setVisibility(View.GONE);
        subsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                updateGridPadding();
                if (DeviceInfo.isJellyBeanOrAbove()) {
                    subsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    subsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    /**
     * Shows the subscription block and recomputes the grid padding after the next layout, the same
     * way hideSubscriptions does.
     */
    protected void showSubscriptions() {
        DebugLog.verbose(LOG_TAG, "Showing subscriptions");

        subsLayout.setVisibility(View.VISIBLE);
        subsDivider.setVisibility(View.VISIBLE);
        subsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                updateGridPadding();
                if (DeviceInfo.isJellyBeanOrAbove()) {
                    subsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    subsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onPurchaseCompleted() {
        // Check server for issue
        reloadIssues(true, true);
    }

    @Override
    public void onCreditPurchaseCompleted() {
        fetchSubscriptions(true);
    }


    /**
     * Runs only on tablets with more than one special. It sizes the collapsed panel, wires the
     * slide callbacks, moves the specials out of the library list, and gives them their own grid.
     * Covers and the new-issue subtitle are prepared only on the first call.
     */
    private void enableSpecialsDrag() {
        if (specialIssues.size() > 1 && AppUtils.isTablet(context)) {
            // The flag is set before updateGridPadding so the grid's bottom padding includes the
            // panel header.
            specialsPanelEnabled = true;
            updateGridPadding();
            // Collapsed, the panel shows its header; unused, it takes no room.
            slidingPanel.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.sliding_panel_header_height));
            slidingPanel.setTouchEnabled(true);
            // If the panel is already open, for example after the lists are rebuilt, the open
            // state is applied immediately instead of waiting for a slide callback.
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                // The panel is already open
                openSpecialsPanel();
            }

            slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        openSpecialsPanel();
                    } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        onPanelCollapsed();
                    }
                }

                // Makes the handle the drag area again and restores the opaque backgrounds that
                // openSpecialsPanel cleared.
                private void onPanelCollapsed() {
                    slidingPanel.setDragView(specialsDragView);
                    specialsLayout.setClickable(false);
                    specialsFadingView.setAlpha(0);

                    specialImagesBackground.setAlpha(255);
                    specialTextBackground.setAlpha(255);
                    if (specialsNewCount == 0) {
                        specialsSubtitle.setText(R.string.special_issues_panel_subtitle_show);
                    }
                }

                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    // For example, an offset of 0.25 sets the fading view to 0.25 and both
                    // backgrounds to (int)(255 × 0.75) = 191.
                    specialsFadingView.setAlpha(slideOffset);


                    // slideOffset is 0 -> 1 based on how far up the panel is opening. So set fading view to
                    // this value
                    // Set the image background alpha it to opposite of the fading view
                    float reverseFade = (1 - slideOffset);
                    specialImagesBackground.setAlpha((int) (255 * reverseFade));
                    specialTextBackground.setAlpha((int) (255 * reverseFade));
                }
            });

            // Runs before buildIssueLists creates the library adapter, so that adapter never holds
            // the specials.
            libraryIssues.removeAll(specialIssues);

            specialsAdapter = new HomePageAdapter(context, specialIssues, this);
            specialsGrid.setAdapter(specialsAdapter);
            if (!specialsLoaded) {
                if (specialsNewCount == 0) {
                    // Counted only when no count is held yet. Store apps key the count by title
                    // id.
                    specialsNewCount = SpecialIssues.countNewIssues(context, specialIssues, AppHelper.isStoreApp(context) ? String.valueOf(magazine.getTitleId()) : "");
                }

                if (specialsNewCount > 0) {
                    // For example, a count of 3 gives "**3 " followed by the plural new-issues
                    // text, in the brand colour.
                    specialsSubtitle.setText("**" + specialsNewCount + " " +
                            getResources().getQuantityString(R.plurals.special_issues_new_issues, specialsNewCount));
                    specialsSubtitle.setTextColor(getResources().getColor(R.color.app_brand_colour));
                }

                // Up to three covers are shown. The second and third are loaded and made visible
                // only when those specials exist.
                ImageLoader il = ImageLoader.getInstance(context);
                il.loadImage(specialIssues.get(0).getLowCoverUrl(), specialCover1, false, 0, 0);
                if (specialIssues.size() > 1) {
                    il.loadImage(specialIssues.get(1).getLowCoverUrl(), specialCover2, false, 0, 0);
                    specialCover2.setVisibility(View.VISIBLE);
                    if (specialIssues.size() > 2) {
                        il.loadImage(specialIssues.get(2).getLowCoverUrl(), specialCover3, false, 0, 0);
                        specialCover3.setVisibility(View.VISIBLE);
                    }
                }

                // Later calls skip the cover loading and the panel showing.
                specialsLoaded = true;
                showSpecialsPanel();
            }
        }
    }

    private void attachSpecialsDragView() {
        slidingPanel.setDragView(specialsDragView);
        specialsDragView.setClickable(true);
    }


    /**
     * Does nothing once the handle is visible. The first time the stored animate flag is consumed,
     * the handle appears after a delayed peek animation. Otherwise it appears at once.
     */
    public void showSpecialsPanel() {
        if (specialsDragView.getVisibility() != View.VISIBLE) {
            if (AppPreferences.consumeAnimateSpecialsFlag(context)) {
                scheduleSpecialsPeek();
            } else {
                specialsDragView.setVisibility(View.VISIBLE);
                attachSpecialsDragView();
            }
        }
    }

    /**
     * The handle appears SHOW_DELAY_MS later. The handler is created on first use.
     */
    private void scheduleSpecialsPeek() {
        specialsPeekPending = true;
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                peekSpecials();
            }
        }, SHOW_DELAY_MS);
    }

    private void peekSpecials() {
        // Checked again when the delay ends: onPause clears the pending flag, and the handle may
        // already be visible by another path.
        if (specialsPeekPending && specialsDragView.getVisibility() != View.VISIBLE) {
            specialsDragView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.specials_peek);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The handle becomes draggable only after the animation ends, so the peek
                    // plays out before the handle responds to drags.
                    attachSpecialsDragView();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            specialsDragView.startAnimation(anim);
        }
    }

    /**
     * The whole specials layout becomes the drag area, so the open panel can be dragged closed
     * from anywhere on it. The backgrounds turn fully transparent.
     */
    private void openSpecialsPanel() {
        slidingPanel.setDragView(specialsLayout);
        specialsDragView.setClickable(false);
        specialsFadingView.setAlpha(1);
        if (specialsNewCount == 0) {
            specialsSubtitle.setText(R.string.special_issues_panel_subtitle_hide);
        }
        specialImagesBackground.setAlpha(0);
        specialTextBackground.setAlpha(0);
        AnalyticsTracker.trackEvent(context, "Homepage", "SpecialsPane", "Opened");
    }


    /**
     * An empty list triggers a forced reload. Builds without custom support drop custom-only
     * issues first. Then come the lists, the header, the ready flag, the prices and the reveal, in
     * that order. issuesReady is set only after both builds, so showIssuesIfReady never shows
     * half-built lists.
     */
    protected void onIssuesLoaded() {
        if (issues.size() == 0) {
            reloadIssues(true, false);
        } else {
            // Builds without custom support drop custom issues. If none remain, a dialog offers
            // only to leave the screen, and there is no screen to build.
            if (AppUtils.getCustomBuildType(context) == AppUtils.CustomBuildType.NONE) {
                // removeCustomOnlyIssues works on issues itself, so the size check below sees the
                // filtered list.
                MagazineListUtils.removeCustomOnlyIssues(context, issues);

                if (issues.size() == 0) {

                    DialogHelper.showActionDialog(context, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            activity.onBackPressed();
                        }
                    });
                    return;
                }
            }
            buildIssueLists();
            bindLatestIssue();

            issuesReady = true;
            // Copies the stored store prices onto every issue. The savings text and the popups
            // read them from there.
            refreshIssuePrices();
            showIssuesIfReady();
        }
    }

    /**
     * The library gets every issue but the first, and specials gets every special, including the
     * first issue when it is special. For example, [A, B, C*, D*] gives library [B, C*, D*] and
     * specials [C*, D*]. On a tablet enableSpecialsDrag then cuts the library to [B] before its
     * adapter is built.
     */
    protected void buildIssueLists() {
        // A one-issue list gives an empty library. issues must not be empty here.
        libraryIssues = new ArrayList<Issue>(issues.subList(1, issues.size()));
        specialIssues = new ArrayList<Issue>();
        for (Issue issue : issues) {
            if (issue.isSpecial()) {
                specialIssues.add(issue);
            }
        }

        enableSpecialsDrag();

        libraryAdapter = new HomePageAdapter(context, libraryIssues, this);
        libraryGrid.setAdapter(libraryAdapter);
        if (hasManySections()) {
            enableFastScroll();
        }
    }

    private boolean hasManySections() {
        return libraryAdapter != null && libraryAdapter.getSections() != null && libraryAdapter.getSections().length > FAST_SCROLL_SECTION_THRESHOLD;
    }

    private void enableFastScroll() {
        if (libraryGrid != null) {
            libraryGrid.setFastScrollEnabled(true);
            libraryGrid.setFastScrollAlwaysVisible(true);
        }
    }

    protected void bindLatestIssue() {
        // With nothing to show, it falls back to refreshIssues(true), which shows the loading
        // screen and forces a server fetch.
        if (issues == null || issues.size() == 0) {
            refreshIssues(true);
            return;
        }
        latestIssue = issues.get(0);
        String url = latestIssue.getLowCoverUrl();
        // Tablets load the mid-size cover and phones the low-size one.
        if (AppUtils.isTablet(context)) {
            url = latestIssue.getMidCoverUrl();
        }
        ImageLoader.getInstance(context).loadImage(url, latestCoverImage);

        latestTitle.setText(latestIssue.getName());
        // Newlines become spaces so the synopsis reads as one paragraph in the header.
        latestSynopsis.setText(latestIssue.getIssueSynopsis().replace("\n", " "));
        if (latestIssue.isOwned()) {
            // An owned custom-only issue reads "download" until its custom content reaches 99%.
            // customIssues.get(0) is the entry for issues[0], which is the latest issue.
            if (latestIssue.isCustomOnly() && customIssues != null) {

                if (IssueFiles.countCustomPercent(context, customIssues.get(0)) < 99) {
                    latestBuyButton.setText(R.string.download);
                } else {
                    latestBuyButton.setText(R.string.read);
                }
            } else {
                latestBuyButton.setText(R.string.read);
                tapForDetailsText.setVisibility(View.GONE);
            }
        } else if (latestIssue.isFree()) {
            latestBuyButton.setText(R.string.store_free);
        } else if (AppHelper.isStoreDisabled(context)) {
            latestBuyButton.setText("Get this issue");
        } else if (latestIssue.getHumanPrice() == null) {
            latestBuyButton.setText(R.string.store_buy);
        } else {
            latestBuyButton.setText(latestIssue.getHumanPrice());
        }


        // latestIssue is read at click time. Owned issues open, a disabled store leads to
        // subscriptions, and anything else starts the buy checks.
        latestBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (latestIssue.isOwned()) {
                        openOwnedIssue(latestIssue, latestCoverImage);
                    } else if (AppHelper.isStoreDisabled(context)) {
                        openSubscriptions();
                    } else {
                        startBuyIssue(latestIssue);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // The custom label appears only for unowned custom issues, and only in builds that support
        // custom content.
        if (latestIssue.isCustom() && AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE && !latestIssue.isOwned()) {
            latestCustomText.setVisibility(View.VISIBLE);
            if (latestIssue.isCustomOnly()) {
                latestCustomText.setText(R.string.issue_popup_custom_only);
            } else {
                latestCustomText.setText(R.string.issue_popup_custom);
            }

        } else {
            latestCustomText.setVisibility(View.GONE);
        }

        // Don't show the pin buttons if the user doesn't own the issue.
        if (latestIssue.isOwned()) {
            // The custom pin needs a custom issue and a build that supports custom content. The
            // print pin is hidden for custom-only issues, which have no print edition to pin.
            if (latestIssue.isCustom() && AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE) {
                latestCustomPinButton.setVisibility(View.VISIBLE);
            } else {
                latestCustomPinButton.setVisibility(View.GONE);
            }

            if (latestIssue.isCustomOnly()) {
                latestPrintPinButton.setVisibility(View.GONE);
            } else {
                latestPrintPinButton.setVisibility(View.VISIBLE);
            }
        } else {
            latestPrintPinButton.setVisibility(View.GONE);
            latestCustomPinButton.setVisibility(View.GONE);
        }


        updatePinButtons();
    }

    /**
     * Sets each header pin's progress from the downloaded percentage and checks it once progress
     * is above 0. The inner catch lets a print-pin failure still reach the custom pin. The outer
     * catch covers calls made before anything is loaded, such as from onResume while latestIssue
     * is null.
     */
    private void updatePinButtons() {
        try {
            try {
                latestPrintPinButton.setProgress(IssueFiles.countDownloadedPercent(context, latestIssue));
                latestPrintPinButton.setChecked(latestPrintPinButton.getProgress() > 0);
            } catch (Exception e) {
            }

            if (latestIssue.isOwned() && latestIssue.isCustom()) {

                // Repeats the 99% rule from bindLatestIssue, so the button changes from download
                // to read while the download progresses.
                if (IssueFiles.countCustomPercent(context, customIssues.get(0)) < 99 && latestIssue.isCustomOnly()) {
                    latestBuyButton.setText(R.string.download);
                } else {
                    latestBuyButton.setText(R.string.read);
                }

                latestCustomPinButton.setProgress(IssueFiles.countCustomPercent(context, customIssues.get(0)));
                latestCustomPinButton.setChecked(latestCustomPinButton.getProgress() > 0);
            }
        } catch (Exception e) {
        }
    }

    public void openGiftActivation() {
        ActivityGiftActivation.start(this);
    }

    /**
     * Opens the login/register popup only when UserSession.isLoggedIn returns true, the same
     * condition that makes the menu item visible in onPrepareOptionsMenu. Otherwise it only logs.
     */
    public void onLoginClick() {
        //If the user is not yet logged in then take them to the login screen
        if (UserSession.isLoggedIn(context)) {
            PopupLoginRegister.start(this);
        } else {
            DebugLog.errorNoop("BaseStoreIssues", "User is already logged in");
        }
    }

    /**
     * Puts an endlessly rotating image in place of the refresh item. It does this only if the item
     * has no action view yet, so repeated reloads do not stack spinners. showIssuesIfReady and the
     * failure path of handleIssuesResult remove it.
     */
    private void startRefreshAnimation() {
        if (isAdded()) {
            try {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ImageView iv = (ImageView) inflater.inflate(
                        R.layout.refresh_action_view, null);

                Animation rotation = AnimationUtils.loadAnimation(context,
                        R.anim.clockwise_refresh);
                rotation.setRepeatCount(Animation.INFINITE);
                iv.startAnimation(rotation);

                if (refreshMenuItem != null
                        && MenuItemCompat.getActionView(refreshMenuItem) == null) {
                    MenuItemCompat.setActionView(refreshMenuItem, iv);
                }
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sa_home_menu, menu);

        // Stays null until the menu is created, which is why every use checks for null.
        refreshMenuItem = menu.findItem(R.id.menu_refresh);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_login).setVisible(UserSession.isLoggedIn(context));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the first load completes, every item is consumed and ignored, including items this
        // fragment does not handle.
        if (loadComplete) {
            if (item.getItemId() == R.id.menu_refresh) {
                reloadIssues(true, true);
            } else if (item.getItemId() == R.id.menu_share_single) {
                shareLatestCover();

            } else if (item.getItemId() == R.id.menu_login) {
                onLoginClick();
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Shares the header cover when it is a BitmapDrawable. Otherwise the cast fails and the issue
     * is shared with a null bitmap.
     */
    private void shareLatestCover() {
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) latestCoverImage.getDrawable()).getBitmap();
        } catch (Exception e) {
        }
        ShareHelper.shareIssueWithImage(getActivity(), latestIssue, bitmap);
    }

    @Override
    public void onPopupMenuCalled(View v, int position) {
        // The position is read from the library grid, so this menu serves library cards only.
        final Issue issue = (Issue) libraryGrid.getItemAtPosition(position);
        IssueMenu.showIssueMenu(context, issue, v, downloaderProvider.getDownloader().getService(), new IssueMenu.IssueListener() {

            @Override
            public void onIssuesChanged() {
                // Library changes rebuild both lists, while archiving redraws only the affected
                // card's pins.
                buildIssueLists();
            }

            @Override
            public void onIssueArchived(Issue archivedIssue) {
                refreshIssue(issue.getId());
            }
        });
    }

    @Override
    public void onIssueTapped(View v, Issue issue) {
    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {
    }

    /**
     * Updates the subscription items with the price currently stored in preferences
     */
    protected void refreshSubscriptionPrices() {
        if (subscriptions != null) {
            try {
                for (SubsInfoAppData subsObject : subscriptions.value.getListSubsInfoAppData()) {
                    subsObject.humanPrice = PriceStorage.getSubscriptionHumanPrice(context, subsObject.SubscriptionId);
                    subsObject.priceMicros = PriceStorage.getSubscriptionPriceMicros(context, subsObject.SubscriptionId);
                    subsObject.currencyLocale = PriceStorage.getSubscriptionCurrencyLocale(context, subsObject.SubscriptionId);
                }
                updateSubscriptionUi();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Prices are looked up by each issue's in-app purchase id.
     */
    protected void refreshIssuePrices() {
        for (Issue issue : issues) {
            issue.setHumanPrice(PriceStorage.getIssueHumanPrice(context, issue.getAndroidInAppPurchaseString()));
            issue.setPriceMicros(PriceStorage.getIssuePriceMicros(context, issue.getAndroidInAppPurchaseString()));
            issue.setCurrencyLocale(PriceStorage.getIssueCurrencyLocale(context, issue.getAndroidInAppPurchaseString()));
        }
    }

    /**
     * Needs a connection, and does nothing for owned issues. Remaining credits come first: a
     * regular issue then asks whether to spend one. Next, the latest issue is offered a
     * subscription instead when one is available. Anything else, including special and free
     * issues, is bought directly.
     */
    protected void startBuyIssue(final Issue issue) {

        if (issue == null) {
            Log.e("BaseStoreIssueFragment", "Start buy issue: Issue is null");
        } else {
            Log.v("BaseStoreIssueFragment", "Start buy issue: " + issue.getName());
            if (!AppUtils.isOnline(context)) {
                // We require connectivity to purchase an issue from the app store
                DialogHelper.showNoConnectionToast(context);
            } else {
                if (!issue.isOwned()) {
                    if (subscriptions != null && subscriptions.value != null && subscriptions.value.getSubsRemaining() > 0 && !issue.isSpecial() && !issue.isFree()) {
                        // If the user has subs remaining then we offer to use one
                        // We dont show this for special or free issues
                        showSubsRemainingDialog(issue);
                    } else if (issue.getId() == latestIssue.getId() && subscriptions != null
                            && subscriptions.getSubsInfoAppData() != null
                            && subscriptions.getSubsInfoAppData().size() > 0 && !issue.isSpecial() && !issue.isFree()) {
                        // If the user is attempting to buy the latest issue and they have the option of getting it with a subscription
                        // then we present them with the option
                        showCustomPurchaseDialog(issue);
                    } else {
                        buyIssue(issue);
                    }
                }
            }
        }
    }

    /**
     * The positive button opens subscriptions instead, and the negative button buys the single
     * issue.
     */
    private void showCustomPurchaseDialog(final Issue issue) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openSubscriptions();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        buyIssue(issue);
                        break;
                }

            }

        };
        DialogHelper.showSubscribeDialog(context, listener);
    }

    /**
     * The positive button spends a credit, the neutral button pays for the issue, and the negative
     * button does nothing.
     */
    private void showSubsRemainingDialog(final Issue issue) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        purchaseIssueWithSubscription(issue);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        buyIssue(issue);
                        break;
                }

            }

        };
        DialogHelper.showYesNoNeutralDialog(context, listener);
    }

    /**
     * Starts the purchase of an issue using a credit
     *
     * @param issue
     */
    protected abstract void purchaseIssueWithSubscription(Issue issue);

    /**
     * Does nothing unless both the subscriptions and the latest issue have loaded.
     */
    protected void openSubscriptions() {
        if (subscriptions != null && subscriptions.value != null && latestIssue != null) {
            PopupSubscriptions.start(this, subscriptions.value, latestIssue.getHumanPrice(), latestIssue);
            AnalyticsTracker.trackEvent(context, "Homepage", "Subscriptions", "OpenSubscriptions");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the header pins for downloads that progressed while the fragment was away.
        updatePinButtons();

        String userId = UserSession.loadUserDetails(context).getUserId();
        // Before the first reload this.userId is null, so equals is false and a forced refresh
        // runs. A different signed-in user also triggers one.
        if (!userId.equals(this.userId)) {
            refreshIssues(true);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        specialsPeekPending = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * For request 1001: result 3001 buys the returned issue, 3002 applies the returned
     * subscription, 3003 and 3008 reload, and 3004 opens subscriptions. For request 1002: result
     * 3004 opens subscriptions, 3005 buys the latest issue, and 3006 shows the restore dialog.
     * Refresh and gift codes reload. Most other outcomes show the specials panel afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BaseStoreIssuesFragment", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        boolean showSpecials = false;
        switch (requestCode) {

            case 1001:
                switch (resultCode) {
                    case 3001:
                        Issue i = data.getParcelableExtra("issue");
                        if (i != null) {
                            startBuyIssue(i);
                        }
                        showSpecials = true;
                        break;
                    case 3002:
                        SubsInfoAppData sub = data.getParcelableExtra(PopupSubscriptions.SELECTED_SUB_EXTRA);
                        if (sub != null) {
                            onSubscriptionSelected(sub);
                        }
                        showSpecials = true;
                        break;
                    case 3003:
                    case 3008:
                        reloadIssues(true, false);
                        break;
                    case 3004:
                        openSubscriptions();
                        break;
                    default:
                        showSpecials = true;
                        break;
                }
                break;
            case 1002:
                switch (resultCode) {
                    case 3004:
                        openSubscriptions();
                        break;
                    case 3005:
                        startBuyIssue(latestIssue);
                        showSpecials = true;
                        break;
                    case 3006:
                        showRestoreDialog();
                        break;
                    default:
                        showSpecials = true;
                        break;
                }
                break;
            case REQUEST_CODE_REFRESH:
            case ActivityGiftActivation.REQUEST_CODE:
                reloadIssues(true, false);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                showSpecials = true;
                break;
        }

        // In the branded home, opening the drawer takes the place of showing the specials panel.
        if (showSpecials && getActivity() instanceof ActivityBrandedHome) {
            if (((ActivityBrandedHome) getActivity()).tryOpenDrawer()) {
                showSpecials = false;
            }
        }

        if (showSpecials) {
            showSpecialsPanel();
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The issues list is saved under the key that restoreState reads.
        outState.putParcelableArrayList("issueobject", issues);
        outState.putBoolean(KEY_LOADING_COMPLETE, loadComplete);
        outState.putBoolean(KEY_SUBSCRIBED_ELSEWHERE, subscribedElsewhere);
    }

    /**
     * A saved list rebuilds the screen without the network, while a missing list triggers an
     * unforced reload. Subscriptions are always fetched again without forcing.
     */
    public void restoreState(Bundle savedInstanceState) {
        DebugLog.verbose(LOG_TAG, "Getting issues from savedInstanceState");
        issues = savedInstanceState.getParcelableArrayList("issueobject");
        loadComplete = savedInstanceState.getBoolean(KEY_LOADING_COMPLETE);
        if (issues == null) {
            reloadIssues(false, false);
        } else {
            onIssuesLoaded();
        }
        subscribedElsewhere = savedInstanceState.getBoolean(KEY_SUBSCRIBED_ELSEWHERE);

        fetchSubscriptions(false);
    }


    /**
     * Shown at most once, and never in store apps. It is skipped when already seen, when an
     * internal login is required but the user is not validated, when there are no issues, or when
     * the latest issue is owned.
     */
    private void maybeShowWelcome() {
        if (AppHelper.isStoreApp(context)) {
            return;
        }
        if (
                PrefsStore.getFlag(context, PrefsStore.seenWelcomeKey)
                        || (AppHelper.isFlagSet(context) && !PrefsStore.isUserValidated(context))
                        || issues == null || issues.size() == 0 || latestIssue.isOwned()) {
            // We show the welcome screen the very first time they launch the app, only if they dont already have an issue purchased.
            // We don't show it if internal app login is on and the user has not been validated
            return;
        }

        showStartUpPopup();
        // The seen flag is set even when showStartUpPopup finds nothing to offer, so the welcome
        // is attempted only once.
        PrefsStore.setFlag(context, PrefsStore.seenWelcomeKey, true);
    }

    protected void showStartUpPopup() {
        // The start-up popup needs a latest issue and at least one subscription on offer, with no
        // active subscription and no credits left.
        if (latestIssue != null && subscriptions != null && subscriptions.value != null && subscriptions.value.getListSubsInfoAppData() != null
                && subscriptions.value.getListSubsInfoAppData().size() > 0
                && !subscriptions.value.isHasActiveSubscription()
                && subscriptions.value.getSubsRemaining() == 0) {
            PopupStartUp.start(this, latestIssue, subscriptions.value);
        }
    }

    public void showRestoreDialog() {
        // Create and show the dialog.
        ActivityCallbacks.newInstance(subscribedElsewhere).show(getActivity().getSupportFragmentManager(), "restoredialog");
    }

    /**
     * Receives the subscription chosen in the subscriptions popup, passed on by onActivityResult.
     */
    public abstract void onSubscriptionSelected(SubsInfoAppData subsInfo);

    /**
     * Called once startBuyIssue or its dialogs have ruled out using a credit or subscribing
     * instead.
     */
    public abstract void buyIssue(Issue issue);

    public abstract void onSubscriptionError();


    public void openPrintWebView() {
        // A false return means the activation page could not start, and the user sees a toast.
        if (!ActivityWebView.startSubscriptionActivation(context, this, magazine)) {
            Toast.makeText(context, getString(R.string.print_sub_error_loading), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Owned issues open in the reader. The latest issue opens its popup with the subscription
     * offer attached, and other issues open the plain popup.
     */
    private void openIssueDetails(Issue issue, View iv) {

        if (issue == null) {
            DebugLog.errorNoop("BaseStoreIssueFragment", "Issue is null");
        } else {
            if (issue.isOwned()) {
                openOwnedIssue(issue, iv);
            } else {
                if (issue.getId() == latestIssue.getId()) {
                    PopupIssue.showLatest(this, issue, subscriptions != null ? subscriptions.value : null, iv);
                } else {
                    PopupIssue.show(this, issue, iv);
                }
            }
        }
    }

    private void openOwnedIssue(Issue issue, View subView) {
        // Open the issue
        CoverImageLoader.openIssue(context, issue, downloaderProvider.getDownloader().getService(), subView, "HomePageLatestIssue");
    }

    /**
     * Asks for confirmation, then toggles the pin of latestIssue, which is the issue both header
     * pins act on. Any other answer only closes the dialog.
     */
    public void confirmPinAction() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    IssueMenu.performPinAction(context, latestIssue, downloaderProvider.getDownloader().getService(), new IssueMenu.IssueListener() {


                        @Override
                        public void onIssuesChanged() {
                            buildIssueLists();
                        }

                        @Override
                        public void onIssueArchived(Issue archivedIssue) {
                            refreshIssue(latestIssue.getId());
                        }

                    });

                } else {
                    dialog.dismiss();
                }
            }

        };
        DialogHelper.showConfirmActionDialog(context, clickListener);
    }

    @Override
    public IssueDownloadService getDownloadService() {
        return downloaderProvider.getDownloader().getService();
    }

    /**
     * Loads custom data off the main thread, adding exactly one entry per issue so positions match
     * issues. Its result sets customIssues and resumes the load that fetchIssuesFromServer handed
     * over.
     */
    private class CustomIssuesTask extends AsyncTask<Void, Void, ArrayList<CustomIssue>> {
        private boolean showError;

        public CustomIssuesTask(boolean showError) {
            this.showError = showError;
        }

        @Override
        protected ArrayList<CustomIssue> doInBackground(Void... params) {
            //pre-Process the mIssue data for custom issues
            //so that we can simply check the UI for the custom status without really checking
            ArrayList<CustomIssue> customIssuesTemp = new ArrayList<CustomIssue>();
            CustomIssueRepository data = new CustomIssueRepository(context);

            // Iterates a copy, so changes to issues on the main thread during the loop do not
            // disturb it.
            ArrayList<Issue> issuesCopy = new ArrayList<Issue>(issues);
            for(Issue issue : issuesCopy){
                try{
                    if (issue.isOwned() && AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE && issue.isCustom()) {
                        customIssuesTemp.add(data.getCustomIssue(issue));

                    } else {
                        customIssuesTemp.add(null);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // A failure still adds a null entry, which keeps the indexes in step with
                    // issues.
                    customIssuesTemp.add(null);
                }
            }

            return customIssuesTemp;
        }

        @Override
        protected void onPostExecute(ArrayList<CustomIssue> result) {
            super.onPostExecute(result);
            // The result is kept only while the fragment is attached. An empty result, which comes
            // only from an empty issues list, ends the load here.
            if (result != null && result.size() > 0 && isAdded()) {
                customIssues = result;
                // issuesReady is set only by onIssuesLoaded, which handleIssuesResult on the next
                // line reaches when there are issues.
                showIssuesIfReady();
                handleIssuesResult(issues != null, showError);
            }
        }
    }
}
