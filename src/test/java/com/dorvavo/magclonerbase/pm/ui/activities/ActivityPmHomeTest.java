/*
 * Clicks through the multi-title store home, ActivityPmHome, under Robolectric, with the server
 * and device prepared by DownloadTestSupport. setUp gives each test a new ANDROID_ID and waits
 * until the home's recycler view holds at least five rows. tearDown resets the server's failures
 * and the billing service and clears the pricing singletons. Most tests find views by their
 * visible text with find and click, then read the fragment in content_frame through content(),
 * which first runs pending fragment transactions. Results from the server are awaited with
 * waitFor, and failure cases use server.setFailing to make chosen request paths fail.
 */
package com.dorvavo.magclonerbase.pm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.astuetz.PagerSlidingTabStrip;
import com.dorvavo.magclonerbase.analytics.InstallReferrer;
import com.dorvavo.magclonerbase.pm.ui.fragments.DownloadedIssuesFragment;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.adapters.BookmarkAdapter;
import com.dorvavo.magclonerbase.pm.adapters.HomeViewItem;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBookmarksFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmStoreCategoryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmStoreHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsStoreFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleInfoFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragment;
import com.dorvavo.magclonerbase.pm.readonly.LibraryTitlesFragment;
import com.dorvavo.magclonerbase.purchasing.PricingManager;
import com.dorvavo.magclonerbase.purchasing.PurchaseManager;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.home.BookmarkListFragment;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MagazineServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The multi-title store's jobs, clicked through from its home against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPmHomeTest {

    private static final String BCFC_GUID = "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30";

    private MagazineServer server;
    /**
     * Some tests replace this with a newly built activity, so helpers always read the field
     * instead of keeping their own copy.
     */
    private ActivityPmHome home;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Prepares the device and returns the server whose request log and failures the tests
        // inspect and set.
        server = DownloadTestSupport.setUp(context);
        // Each test is a new device, so what one test's user owns does not reach another.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "pm" + System.nanoTime());
        // The home counts as ready once its rows reach five, so no test starts on a half-loaded
        // home.
        home = Robolectric.buildActivity(ActivityPmHome.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rows = (RecyclerView) home.findViewById(R.id.fragment_pm_home_recyclerview);
                return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 5;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test with null and 0, following the setFailing calls that some tests
        // make.
        server.setFailing(null, 0);
        InAppBillingService.getInstance().reset();
        // The store's cards and pages leave the pricing singletons bound to this test's activity.
        for (Class<?> singleton : new Class<?>[] {PricingManager.class, PurchaseManager.class}) {
            // Each singleton's private static field "instance" is set to null by reflection, so
            // the next test builds new managers. A renamed field makes getDeclaredField throw and
            // the teardown fail.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Shares the polling loop used by the download tests, so timeouts and looper handling
        // match.
        DownloadTestSupport.waitFor(condition);
    }

    private Fragment content() {
        // Clicks and menu picks commit fragment changes that run later. Without this step
        // findFragmentById would still return the fragment from before the click.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals text, checking
     * a view before its children. It returns null when nothing matches. For example, find(row,
     * "See all") returns that row's own link, not one from another row.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits until the text appears anywhere in the window, drawer included, clicks the first
     * match, then settles fragment transactions so content() shows the result.
     */
    private void click(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(home.getWindow().getDecorView(), text) != null;
            }
        });
        find(home.getWindow().getDecorView(), text).performClick();
        content();
    }

    /** The fragment's grid once it shows count cards. */
    private GridView grid(final Fragment fragment, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) fragment.getView().findViewById(R.id.pm_titles_list_gridview);
                return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
            }
        });
        return (GridView) fragment.getView().findViewById(R.id.pm_titles_list_gridview);
    }

    @Test
    public void homeRowsComeFromTheServerAndSeeAllListsARow() throws Exception {
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.fragment_pm_home_recyclerview);
        // Three categories, fewer than the six rows the home picks, still each get their row.
        assertTrue(rows.getAdapter().getItemCount() >= 6);
        // Three parents up from the header text is the row container. Its child at index 1 is the
        // row's own recycler of cards, whose count the See all grid must match.
        ViewGroup row = (ViewGroup) find(rows, "Recommended magazines").getParent().getParent().getParent();
        int cards = ((RecyclerView) row.getChildAt(1)).getAdapter().getItemCount();
        assertTrue(cards > 0);
        find(row, "See all").performClick();
        grid(content(), cards);
    }

    @Test
    public void offlineASeeAllSaysTheLoadFailedAndTheHomeStays() throws Exception {
        // With no active network the device counts as offline. The See all click then leaves
        // PmStoreHomeFragment in place and shows a dialog.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.fragment_pm_home_recyclerview);
        find((View) find(rows, "Featured issues").getParent().getParent().getParent(), "See all").performClick();
        assertTrue(content() instanceof PmStoreHomeFragment);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void drawerCategoryOpensThreeTabsAndASubcategoryListsItsTitles() throws Exception {
        click("Sport");
        PmStoreCategoryFragment category = (PmStoreCategoryFragment) content();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) category.getView().findViewById(R.id.pm_store_category_page_tabs);
        // The tab strip's first child holds one view per tab, so three children mean three tabs.
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        click("Football");
        grid(content(), 2);
        // The Football list is opened with TYPE_SUBCATEGORY as its KEY_TYPE argument.
        assertEquals(TitleListFragment.TYPE_SUBCATEGORY, content().getArguments().getInt(TitleListFragment.KEY_TYPE));
    }

    @Test
    public void anEmptyCategoryOpensWithItsTabsAndNoTitles() throws Exception {
        StoreCategory empty = new StoreCategory();
        empty.Id = 99;
        empty.Name = "Crafts";
        empty.SubCategories = new ArrayList<StoreSubCategory>();
        home.selectCategory(empty);
        PmStoreCategoryFragment category = (PmStoreCategoryFragment) content();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) category.getView().findViewById(R.id.pm_store_category_page_tabs);
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().toString().contains("categoryid=99");
            }
        });
        assertEquals("Crafts", home.getSupportActionBar().getTitle());
    }

    /** The top sellers and new issues pages of the category showing. */
    private ArrayList<TitleListFragment> categoryLists() {
        // Collects the TitleListFragment pages among the category fragment's child fragments and
        // requires exactly two of them.
        ArrayList<TitleListFragment> lists = new ArrayList<>();
        for (Fragment page : content().getChildFragmentManager().getFragments()) {
            if (page instanceof TitleListFragment) lists.add((TitleListFragment) page);
        }
        assertEquals(2, lists.size());
        return lists;
    }

    @Test
    public void aCategorysTopSellersAndNewIssuesEndTheirLoadingOnAnEmptyNextPage() throws Exception {
        // Only requests made after this point are searched, so ones from setUp cannot satisfy the
        // match.
        final int before = server.requests().size();
        click("Sport");
        // Sport's 8 issues fill the first page of 10, so the next page the grids ask for is empty.
        for (final TitleListFragment list : categoryLists()) {
            final GridView grid = (GridView) list.getView().findViewById(R.id.pm_titles_list_gridview);
            // The list's type chooses which paged request path it must have asked for.
            final String path = list.getArguments().getInt(TitleListFragment.KEY_TYPE) == TitleListFragment.TYPE_TOP_SELLERS
                    ? "gettopcategoryissuespaged" : "getlatestcategoryissuespaged";
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    String asked = server.requests().subList(before, server.requests().size()).toString().toLowerCase();
                    // The lowercased log must hold the path and then "&page=1&categoryid=1&" with
                    // no space between. The grid's bottom padding must also be back to its top
                    // padding.
                    return asked.matches(".*" + path + "[^ ]*&page=1&categoryid=1&.*") && grid.getPaddingBottom() == grid.getPaddingTop();
                }
            });
            // Once the empty page is handled, the endless-scroll progress bar must be gone, not
            // just invisible.
            assertEquals(View.GONE, list.getView().findViewById(R.id.pm_titles_list_endless_progressbar).getVisibility());
        }
    }

    @Test
    public void categoryListsThatFailToLoadSaySo() throws Exception {
        server.setFailing("/getcategories/gettopcategoryissuespaged", 500);
        server.setFailing("/getcategories/getlatestcategoryissuespaged", 500);
        server.setFailing("/gettitlesforsubcategory/gettitlesforsubcategory", 500);
        click("Sport");
        for (TitleListFragment list : categoryLists()) waitForError(list);
        click("Football");
        waitForError(content());
    }

    /**
     * Requires the error view to be visible and the empty view not, so a failed load is not shown
     * as an empty result.
     */
    private static void waitForError(final Fragment list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getView().findViewById(R.id.pmTitleListErrorView).getVisibility() == View.VISIBLE
                        && list.getView().findViewById(R.id.empty).getVisibility() != View.VISIBLE;
            }
        });
    }

    @Test
    public void searchFindsATitleAndSaysWhenNothingMatches() throws Exception {
        // "garden" must give a grid of exactly one title. "knitting" must end with the error view
        // visible, which is how no match is shown.
        home.search("garden");
        Fragment found = content();
        assertEquals(1, grid(found, 1).getCount());
        home.search("knitting");
        final Fragment none = content();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return none.getView().findViewById(R.id.pmTitleListErrorView).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** The store page of the title the search finds, once its issues are in. */
    private PocketmagsStoreFragment openStorePage(String query) throws Exception {
        // The search must find exactly one title, whose card is clicked with a null view at
        // position 0.
        home.search(query);
        grid(content(), 1).performItemClick(null, 0, 0);
        return loadedStorePage();
    }

    /** The store page showing, once its issues are in. */
    private PocketmagsStoreFragment loadedStorePage() throws Exception {
        // Issues count as loaded when storePurchaseLoadingScreen is GONE.
        final PocketmagsStoreFragment store = (PocketmagsStoreFragment) content();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.getView().findViewById(R.id.storePurchaseLoadingScreen).getVisibility() == View.GONE;
            }
        });
        return store;
    }

    /**
     * Returns the index of the first issue with that exact name, or fails with the name as the
     * message. The free-issue test calls it inside its wait, so each poll reads the adapter's
     * current item.
     */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Issue) grid.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void storePageShowsIssuesAndSubscriptionsAndOpensTitleInfo() throws Exception {
        PocketmagsStoreFragment store = openStorePage("BCFC");
        // The latest-issue header must name "Season Review", the grid must hold at least two
        // issues and the subscription area must be visible.
        assertEquals("Season Review", ((TextView) store.getView().findViewById(R.id.home_latest_issue_textview_title)).getText().toString());
        assertTrue(((GridView) store.getView().findViewById(R.id.homepage_gridView)).getAdapter().getCount() >= 2);
        assertEquals(View.VISIBLE, store.getView().findViewById(R.id.home_latest_issue_relativelayout_subs).getVisibility());

        // The title-info menu item replaces the store page with TitleInfoFragment, headed by the
        // title's name.
        shadowOf(home).clickMenuItem(R.id.menu_title_info);
        TitleInfoFragment info = (TitleInfoFragment) content();
        assertEquals("BCFC Magazine", ((TextView) info.getView().findViewById(R.id.pm_publisher_info_title_text)).getText().toString());
    }

    @Test
    public void aTitleWhoseIssuesHaveNoSynopsisOpensItsStorePage() throws Exception {
        // The page must open for "Garden Weekly" and list exactly one issue.
        PocketmagsStoreFragment store = openStorePage("garden");
        assertEquals("Garden Weekly", store.getMagazine().getName());
        assertEquals(1, ((GridView) store.getView().findViewById(R.id.homepage_gridView)).getAdapter().getCount());
    }

    @Test
    public void aDeepLinkOpensItsMagazineAndAReferredMagazineIsOfferedOnAFreshStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The link carries the magazine's id, guid and name joined by "/" and Base64-encoded
        // without line wraps.
        String garden = Base64.encodeToString("211/3e4f5061-7283-4945-ab6c-7d8e9fa0b211/Garden Weekly".getBytes("UTF-8"), Base64.NO_WRAP);
        home = Robolectric.buildActivity(ActivityPmHome.class, new Intent(Intent.ACTION_VIEW, Uri.parse("magstore://magazine/" + garden))).setup().get();
        assertEquals("Garden Weekly", loadedStorePage().getMagazine().getName());

        // The same encoded string, saved as an install referrer, makes the next fresh start show
        // the home with a dialog. The dialog's positive button opens the referred magazine.
        new InstallReferrer().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", garden));
        home = Robolectric.buildActivity(ActivityPmHome.class).setup().get();
        assertTrue(content() instanceof PmStoreHomeFragment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Garden Weekly", loadedStorePage().getMagazine().getName());

        // The referral is offered once: the next fresh start shows the home alone.
        ShadowAlertDialog.reset();
        // The reset clears the latest dialog, so a null here shows the third start opened no
        // dialog.
        home = Robolectric.buildActivity(ActivityPmHome.class).setup().get();
        assertTrue(content() instanceof PmStoreHomeFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aBuyEndsUnpaidAndAFreeIssueIsClaimedThenOpens() throws Exception {
        final PocketmagsStoreFragment store = openStorePage("BCFC");
        final GridView issues = (GridView) store.getView().findViewById(R.id.homepage_gridView);
        // The first issue in the grid must be neither free nor owned.
        Issue paid = (Issue) issues.getAdapter().getItem(0);
        assertFalse(paid.isFree() || paid.isOwned());
        int before = server.requests().size();
        // The same request and result codes are sent for the free issue below; only the issue
        // extra differs. For this paid issue, no request containing "issuepurchase" may follow.
        store.onActivityResult(1001, 3001, new Intent().putExtra("issue", paid));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (String request : server.requests().subList(before, server.requests().size())) {
            // The request itself is the failure message, so a failing run shows which call was
            // made.
            assertFalse(request, request.contains("issuepurchase"));
        }

        Issue free = (Issue) issues.getAdapter().getItem(position(issues, "Preview Issue"));
        store.onActivityResult(1001, 3001, new Intent().putExtra("issue", free));
        // For the free issue a confirmation dialog appears. Accepting it claims the issue, and the
        // wait ends once the grid's copy reports it owned.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Issue) issues.getAdapter().getItem(position(issues, "Preview Issue"))).isOwned();
            }
        });
        issues.performItemClick(null, position(issues, "Preview Issue"), 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Clicking the owned issue opens it, seen here as a GET for issue 1011's high
                // files.
                return server.requests().toString().contains("GET /files/1011/high/");
            }
        });
    }

    @Test
    public void onDeviceListsADownloadedIssueAndBookmarksListABookmarkedPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Issue 1012 is tracked and given an empty file for each page, named 0.bin up to pages
        // minus one, under its "high" folder. This makes it count as on the device.
        Issue issue = DownloadTestSupport.fetchIssue(context, 1012);
        IssueTracker.trackIssue(context, issue);
        File pages = new File(IssueFiles.getIssuePath(context, issue), "high");
        pages.mkdirs();
        for (int page = 0; page < issue.getNumberOfPages(); page++) new File(pages, page + ".bin").createNewFile();
        BookmarkDatabase bookmarks = new BookmarkDatabase(context);
        // The database is opened before the bookmarks are added and closed after: page 3 of 1012
        // and page 1 of 1013.
        bookmarks.open();
        bookmarks.addBookmark(issue, 3);
        final Issue march = DownloadTestSupport.fetchIssue(context, 1013);
        bookmarks.addBookmark(march, 1);
        bookmarks.close();

        click(context.getString(R.string.pm_drawer_on_device));
        final Fragment onDevice = content();
        assertTrue(onDevice instanceof DownloadedIssuesFragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AbsListView list = (AbsListView) onDevice.getView().findViewById(R.id.library_gridview);
                // Only 1012 has files, so the on-device list must hold exactly one issue even
                // though 1013 has a bookmark.
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });

        // Bookmarks are matched to the titles the user owns issues of.
        StandIn.Answer<GetLogin> login = new StandIn.Answer<>();
        MagazineApi.getInstance(context).login(context, "reader@example.com", "secret1", login, login);
        UserSession.saveLogin(context, login.get());
        click(context.getString(R.string.bookmarks));
        final Fragment marks = content();
        assertTrue(marks instanceof PmBookmarksFragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The bookmarks screen shows one page for the issue first shown in its issue list.
                GridView pageGrid = (GridView) home.findViewById(R.id.bookmarkGrid);
                return pageGrid != null && pageGrid.getAdapter() != null && pageGrid.getAdapter().getCount() == 1;
            }
        });

        // Another issue of the same title replaces the one shown.
        ((ListView) home.findViewById(R.id.pmBookmarksIssueList)).performItemClick(null, 1, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment detail = home.getSupportFragmentManager().findFragmentById(R.id.right_pane);
                // The right pane's BookmarkListFragment exposes the issue it shows in its public
                // issue field, compared by guid.
                return march.getGuid().equals(((BookmarkListFragment) detail).issue.getGuid());
            }
        });
    }

    @Test
    public void bookmarksShowTheirPanesWhenTheTitlesDoNotLoad() throws Exception {
        // The user-titles request is made to fail, and the test then requires the panes to become
        // visible with the loading view gone.
        server.setFailing("/getallusertitles/getallusertitles", 200);
        click(RuntimeEnvironment.getApplication().getString(R.string.bookmarks));
        final View failed = content().getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed.findViewById(R.id.sliding_pane_layout).getVisibility() == View.VISIBLE
                        && failed.findViewById(R.id.pm_bookmarks_loading).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void bookmarksWithNoneKeepTheirEmptyListInView() throws Exception {
        // With no bookmarks saved, the sliding panes must be visible and open and the empty view
        // shown.
        click(RuntimeEnvironment.getApplication().getString(R.string.bookmarks));
        final View none = content().getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                SlidingPaneLayout panes = (SlidingPaneLayout) none.findViewById(R.id.sliding_pane_layout);
                return panes.getVisibility() == View.VISIBLE && panes.isOpen();
            }
        });
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aSectionedBookmarkListDrawsHeadersOnlyOnHeaderRows() throws Exception {
        // Builds 60 rows in which every tenth row (0, 10 … 50) has viewType 0, the header type,
        // and the rest have 1.
        ArrayList<PMBookmarkIssue> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            PMBookmarkIssue row = new PMBookmarkIssue();
            row.viewType = i % 10 == 0 ? 0 : 1;
            row.issueName = "Issue " + i;
            row.titleName = "Title " + i;
            row.issueUrl = server.getUrl() + "/files/1012/";
            rows.add(row);
        }
        // The list is in no window, so after each setSelection it is measured to 480 by 800 and
        // laid out by hand to create its children.
        ListView list = new ListView(home);
        list.setAdapter(new BookmarkAdapter(home, rows, true));
        // Down and back up part way, so rows are drawn in views that other rows gave up.
        for (int first : new int[] {0, 30, 15}) {
            list.setSelection(first);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                // A child must have the header text view exactly when its row has viewType 0. This
                // catches a recycled view that keeps the other layout.
                boolean header = list.getChildAt(i).findViewById(R.id.pmBookmarkIssueHeaderText) != null;
                assertEquals("row " + (list.getFirstVisiblePosition() + i),
                        rows.get(list.getFirstVisiblePosition() + i).viewType == 0, header);
            }
        }
    }

    @Test
    public void aSingleMagazineHomeRowKeepsItsMagazineThroughAParcel() throws Exception {
        HomeViewItem row = new HomeViewItem();
        row.type = HomeViewItem.TYPE_SINGLE_MAGAZINE;
        row.magazine = new Magazine(211, "3e4f5061-7283-4945-ab6c-7d8e9fa0b211", "Garden Weekly");
        // Writes the row to a Parcel and rewinds it before CREATOR reads it back, since reading
        // starts at the current position. The title guid and the row type must both survive.
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HomeViewItem restored = HomeViewItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(row.magazine.getTitleGuid(), restored.magazine.getTitleGuid());
        assertEquals(HomeViewItem.TYPE_SINGLE_MAGAZINE, restored.type);
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each drawer entry is checked in turn. My magazines and Home replace the content
        // fragment, voucher and settings start activities, and restore adds the fragment tagged
        // "restoredialog".
        click(context.getString(R.string.drawer_my_magazines));
        assertTrue(content() instanceof LibraryTitlesFragment);
        click(context.getString(R.string.drawer_home));
        assertTrue(content() instanceof PmStoreHomeFragment);
        click(context.getString(R.string.drawer_voucher));
        assertEquals(ActivityGiftActivation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(context.getString(R.string.drawer_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(context.getString(R.string.drawer_restore));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("restoredialog"));
    }

    @Test
    public void restoringGooglePlayPurchasesFromTheHomeRegistersThemWithTheServer() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Bought in the Play Store, but not yet known to the server.
        String sku = DownloadTestSupport.fetchIssue(context, 1013).getAndroidInAppPurchaseString();
        InAppBillingService play = InAppBillingService.getInstance();
        play.setSkuPrice(sku, "inapp", 2490000L, "GBP", "£2.49");
        play.setNextPurchaseResult(InAppBillingService.RESULT_OK);
        play.purchase(3, context.getPackageName(), sku, "inapp", "1013");

        click(context.getString(R.string.drawer_restore));
        DialogFragment restore = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("restoredialog");
        // The restore dialog's first item starts the restore. The test waits for the completion
        // toast, then requires that the restoring toast was shown too and that issue 1013 now
        // comes back owned from the server.
        shadowOf((AlertDialog) restore.getDialog()).clickOnItem(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(context.getString(R.string.toast_restore_complete));
            }
        });
        assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_restoring_purchases)));
        assertTrue(DownloadTestSupport.fetchIssue(context, 1013).isOwned());
    }
}
