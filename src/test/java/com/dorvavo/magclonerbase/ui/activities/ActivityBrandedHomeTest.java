/*
 * Drives ActivityBrandedHome under Robolectric against the MagazineServer that StandIn.start()
 * returns, covering the store home, the update prompt, subscription and gift credits, failed
 * loads, buying, reading, login and registration, vouchers, bookmarks, settings and the drawer.
 * setUp gives the device a new ANDROID_ID and launches the home, and launch() blocks until the
 * purchase loading screen is gone, so tests begin from a loaded store. Network answers arrive off
 * the main thread, so waitFor polls a condition while draining the main looper. Popups the home
 * asks for are built by hand with next(Class) from the intent it started, and answer() hands their
 * results back.
 */
package com.dorvavo.magclonerbase.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.dialogs.ActivityCallbacks;
import com.dorvavo.magclonerbase.ui.home.AmazonHomeFragment;
import com.dorvavo.magclonerbase.ui.home.GoogleHomeFragment;
import com.dorvavo.magclonerbase.ui.home.StoreHomeFragment;
import com.dorvavo.magclonerbase.ui.home.StoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.popups.PopupSubscriptions;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.BuildConfig;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.google.gson.Gson;
import com.triactivemedia.bcfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.MagazineServer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The branded store's jobs, started from its home against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBrandedHomeTest {

    private ActivityBrandedHome home;
    private MagazineServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can change its app version or make a path fail, and can read
        // the requests it has recorded.
        server = StandIn.start();
        // Each test is a new device, so what one test's user owns does not reach another.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
        launch();
    }

    private void launch() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the home is on screen
        // before the wait begins; later calls replace home with a new instance.
        home = Robolectric.buildActivity(ActivityBrandedHome.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View loading = home.findViewById(R.id.storePurchaseLoadingScreen);
                // The loading view may not exist yet while the layout is being set up, hence the
                // null check; GONE marks the end of the store's first load.
                return loading != null && loading.getVisibility() == View.GONE;
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 seconds (20000 ms from now): each pass idles the main looper so
        // callbacks posted by background threads reach the UI, then sleeps 5 ms so those threads
        // can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // On timeout the error lists the requests recorded by the server StandIn.start()
            // returns, showing what the app asked for before it got stuck.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out " + StandIn.start().requests());
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void homeShowsTheLatestIssueBackIssuesAndSubscribeHeader() {
        assertEquals("Season Review", ((TextView) home.findViewById(R.id.home_latest_issue_textview_title)).getText().toString());
        // The grid must hold at least two back issues from the server's list.
        assertTrue(((GridView) home.findViewById(R.id.homepage_gridView)).getAdapter().getCount() >= 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_latest_issue_relativelayout_subs).getVisibility());
    }

    @Test
    public void aNewerVersionOnTheServerBringsUpTheUpdatePromptOnStart() throws Exception {
        // The server reports a newer app version, and launch() builds a new home that checks it on
        // start.
        server.setAppVersion("4.11.0");
        try {
            launch();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
                    // The latest AlertDialog is matched by its title, so the wait ends only when
                    // the update prompt itself is up.
                    return prompt != null && prompt.isShowing()
                            && home.getString(R.string.update_title).equals(shadowOf(prompt).getTitle().toString());
                }
            });
        } finally {
            // Puts back the version in the finally block so later launches against this server get
            // no prompt.
            server.setAppVersion("4.10.31");
        }
    }

    /** Opens "My subscription" from the home's menu and returns its texts once the server's answer is in. */
    private String mySubscription() throws Exception {
        // Checks the item is offered to the user, since clickMenuItem alone would not show that.
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.menu_my_subscription).isVisible());
        shadowOf(home).clickMenuItem(R.id.menu_my_subscription);
        // Idling runs the pending fragment transaction so the dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        final DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("mysubscription");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog's loading view goes GONE once the server's subscription answer is
                // shown.
                return dialog.getDialog().findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        });
        // Texts are gathered from the dialog's root view and whitespace runs collapse to one
        // space, so line breaks in the layout don't change the compared string.
        String shown = texts(dialog.getDialog().findViewById(R.id.popup_my_subscription_textview_type).getRootView()).replaceAll("\\s+", " ");
        // Dismissing and idling removes the fragment, so a second call finds the new dialog under
        // the same tag and not this one.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    @Test
    public void mySubscriptionShowsNoneAndThenTheCreditsOfAGift() throws Exception {
        // The expected string ends with a space because texts() adds one after each shown text,
        // including the OK button.
        assertEquals("My subscription No active subscription This account has no subscription or issue credits for this magazine. OK ",
                mySubscription());
        // The same Answer is passed as both callbacks to useGiftCode, and its get() gives back the
        // response the assertion reads.
        StandIn.Answer<BaseJsonResponse> gift = new StandIn.Answer<>();
        MagazineApi.getInstance(home).useGiftCode(home, "gift-bcfc-credits", AppHelper.buildAppMagazine(home), gift, gift);
        assertTrue(gift.get().success);
        // After the server redeems the gift code, the reopened dialog reports the account's 3
        // credits.
        assertEquals("My subscription Credit subscription Credits remaining 3 issue credits OK ", mySubscription());
    }

    @Test
    public void aFailedIssuesLoadEndsTheSpinnerAndTheLoadingScreenAndARefreshSaysSo() throws Exception {
        // Every request to the issues path now fails with 404 until the finally block clears it.
        server.setFailing("/getissues/getissues", 404);
        try {
            shadowOf(home).clickMenuItem(R.id.menu_refresh);
            MenuItem refresh = shadowOf(home).getOptionsMenu().findItem(R.id.menu_refresh);
            // While the refresh runs, the menu item carries an action view, the spinner.
            assertNotNull(MenuItemCompat.getActionView(refresh));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
                    return failed != null && failed.isShowing()
                            && home.getString(R.string.fetch_failed_title).equals(shadowOf(failed).getTitle().toString());
                }
            });
            // Once the failure dialog is up, the action view is gone, so the spinner does not keep
            // turning.
            assertNull(MenuItemCompat.getActionView(refresh));

            // A start on a new day loads the issues from the server; its failure ends the loading screen.
            PrefsStore.setTitleLastUpdate(home, 0, AppHelper.buildAppMagazine(home).getTitleId());
            // A new home on the same failing server must still get past its loading screen, or
            // launch() would time out.
            launch();

            // The library's load fails from the server and then from the stored answers it lacks:
            // it says so, and its refresh can be used again.
            ShadowAlertDialog.reset();
            // With earlier dialogs reset and the cached files deleted, the wait below ends only on
            // a dialog from the library's own failed load.
            for (File stored : DownloadStorage.getCacheDir(home).listFiles()) stored.delete();
            home.findViewById(R.id.drawer_button_library).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
                    return failed != null && failed.isShowing();
                }
            });
            // Rebuilding the menu makes isEnabled reflect the home's state now, not the menu built
            // before the failure.
            home.invalidateOptionsMenu();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.menu_refresh).isEnabled());
        } finally {
            // Clears the failing path so the server answers normally again.
            server.setFailing(null, 0);
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletRestoringOnlyPhoneEditionsSaysTheyCannotBeReadHere() {
        ArrayList<Issue> saved = new ArrayList<>();
        // Gson fills the Issue from its JSON field names; this one is flagged IsCustom and
        // IsCustomOnly, and the test runs on a large screen.
        saved.add(new Gson().fromJson("{\"Id\": 1014, \"Name\": \"Season Review\", \"IsCustom\": true, \"IsCustomOnly\": true}", Issue.class));
        Bundle state = new Bundle();
        // The list goes under the issueobject key that restoreState reads, as saved instance state
        // would hold it.
        state.putParcelableArrayList("issueobject", saved);
        store().restoreState(state);
        // restoreState shows the dialog at once, so no wait is needed before reading it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.action_title), shadowOf(dialog).getTitle().toString());
    }

    private StoreIssuesFragment store() {
        // The store screen is whatever fragment fills content_frame; the cast fails if another
        // kind is there.
        return (StoreIssuesFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the popup the home asked for, as the system would. */
    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivityForResult removes the request from the home's queue, so each call
        // takes the next popup in order.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the popup from that same intent keeps its extras and lets answer() match it
        // back to the request.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the popup's result back to the home, as the system does when the popup closes. */
    private void answer(Activity popup) {
        // receiveResult finds the request code from the popup's starting intent and delivers the
        // popup's result code and data to the home's onActivityResult.
        shadowOf(home).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // Idling lets work posted by the result handler run before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    private Issue backIssue(String name) {
        GridView grid = (GridView) home.findViewById(R.id.homepage_gridView);
        // Searches the grid adapter by name in order; the first match wins, and an absent name
        // fails the test with that name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Issue issue = (Issue) grid.getAdapter().getItem(i);
            if (issue.getName().equals(name)) return issue;
        }
        throw new AssertionError(name);
    }

    private void clickIssue(String name) {
        GridView grid = (GridView) home.findViewById(R.id.homepage_gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Issue) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // performItemClick needs a row view, so a fresh one is built from the adapter;
                // position and id are both i.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private Callable<Boolean> owned(final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The issue is looked up again on each call, so the condition sees the adapter's
                // latest data after a refresh.
                return backIssue(name).isOwned();
            }
        };
    }

    /** Buys the back issue through its popup and returns the server's requests made meanwhile. */
    private String buyThroughPopup(String name) {
        clickIssue(name);
        PopupIssue popup = next(PopupIssue.class);
        popup.findViewById(R.id.popup_issue_button_buy).performClick();
        // Buy closes the popup with result code 3001, checked before the result is handed back.
        assertEquals(3001, shadowOf(popup).getResultCode());
        // Taking the count before answer() means the sublist holds only requests the home made in
        // reply, e.g. 10 before and 12 after gives the last two.
        int before = server.requests().size();
        answer(popup);
        ShadowLooper.idleMainLooper();
        return server.requests().subList(before, server.requests().size()).toString();
    }

    @Test
    public void issuePopupBuysAndTheUnpaidStoreLeavesItUnowned() throws Exception {
        // No issuepurchase request reaches the server, and the issue stays unowned.
        assertFalse(buyThroughPopup("March 2024").contains("issuepurchase"));
        assertFalse(backIssue("March 2024").isOwned());
    }

    @Test
    public void amazonBuildShowsTheAmazonHomeAndBuyingEndsUnpaid() throws Exception {
        // AppUtils.flavor is static, so the finally block puts back BuildConfig.FLAVOR to keep it
        // from reaching other tests.
        AppUtils.flavor = "storebrandamazon";
        try {
            // Relaunching after the change lets the new home choose its store fragment under this
            // flavor.
            launch();
            assertTrue(store() instanceof AmazonHomeFragment);
            assertEquals("Season Review", ((TextView) home.findViewById(R.id.home_latest_issue_textview_title)).getText().toString());
            // No amazonpurchase request goes out and the issue stays unowned.
            assertFalse(buyThroughPopup("March 2024").contains("amazonpurchase"));
            assertFalse(backIssue("March 2024").isOwned());
        } finally {
            AppUtils.flavor = BuildConfig.FLAVOR;
        }
    }

    @Test
    public void freeIssueIsClaimedAndRead() throws Exception {
        // The device is put on Wi-Fi before the flow that later downloads pages.
        StandIn.useWifi(home);
        buyThroughPopup("Preview Issue");
        // Confirms the claim on the dialog the buy flow shows; ownership follows once the server
        // answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(owned("Preview Issue"));

        // The first tap on the owned issue fetches its pages; once some are in, a tap opens the reader.
        final Issue free = backIssue("Preview Issue");
        clickIssue("Preview Issue");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // countDownloadedPercent rises above 0 once page files are stored, which is what
                // the second tap needs.
                return IssueFiles.countDownloadedPercent(home, free) > 0;
            }
        });
        clickIssue("Preview Issue");
        // The reader intent's issueobject extra carries the tapped issue, whose Id 1011 is
        // checked.
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadMagazine.class.getName(), reader.getComponent().getClassName());
        assertEquals(1011, ((Issue) reader.getParcelableExtra("issueobject")).getId());
    }

    @Test
    public void subscriptionsPopupShowsPricesSavingsAndLabels() throws Exception {
        // The store's price list: the latest issue at £2.49, a month at £1.99 and a year at £17.99.
        final TextView offer = (TextView) home.findViewById(R.id.home_latest_issue_textview_subscribe);
        // The offer text gains a percentage only after prices arrive, so the popup is opened after
        // that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return offer.getText().toString().contains("%");
            }
        });
        home.findViewById(R.id.home_latest_issue_button_subscribe).performClick();
        PopupSubscriptions popup = next(PopupSubscriptions.class);
        ViewGroup subs = (ViewGroup) popup.findViewById(R.id.popup_subscriptions_linearlayout_subs);
        // The header is the first child of the options' parent; it pairs the 12 issues a year with
        // the single-issue price.
        assertEquals("Issues a year 12 Single issue price £2.49", texts(((ViewGroup) subs.getParent()).getChildAt(0)).trim());
        // Only the auto-renewing plans are offered; a year against 12 issues at £2.49 saves 40%.
        assertEquals(2, subs.getChildCount());
        assertEquals("Monthly Only £1.99 per issue Free for 7 days, then £1.99 Start free trial", texts(subs.getChildAt(0)).trim());
        // Expected figures: £17.99 / 12 = £1.499, shown as £1.50; 12 × £2.49 = £29.88, and 17.99 /
        // 29.88 ≈ 0.60, a saving of 40%.
        assertEquals("Best value Annually Only £1.50 per issue Save 40% £17.99", texts(subs.getChildAt(1)).trim());
    }

    private PopupLoginRegister openLogin() {
        home.findViewById(R.id.drawer_button_login).performClick();
        // The login popup is started without a result request, so its intent comes from
        // getNextStartedActivity.
        return (PopupLoginRegister) Robolectric.buildActivity(PopupLoginRegister.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void next(PopupLoginRegister popup, final String email, final int shownId) throws Exception {
        // The view is found before the click so the wait can watch it become shown; the tests
        // expect the password row for a known email and the confirm field for a new one.
        final View field = popup.findViewById(shownId);
        ((EditText) popup.findViewById(R.id.popup_login_edittext_email)).setText(email);
        popup.findViewById(R.id.popup_login_button_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return field.isShown();
            }
        });
    }

    private static void submit(final PopupLoginRegister popup, String password, boolean done) throws Exception {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.popup_login_edittext_password)).setText(password);
        popup.findViewById(R.id.popup_login_button_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // before is the dialog showing before the click; the wait ends when the popup
                // finishes or a different dialog, such as an error, appears.
                return popup.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        // done states the expected outcome: true for a closed popup, false for a refusal that
        // leaves it open.
        assertEquals(done, popup.isFinishing());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        PopupLoginRegister popup = openLogin();
        next(popup, "reader@example.com", R.id.popup_login_linearlayout_password);
        submit(popup, "wrong", false);
        submit(popup, "secret1", true);
        assertEquals("reader@example.com", UserSession.loadUserDetails(home).getUsername());
    }

    @Test
    public void registerNeedsMatchingPasswordsThenSignsInTheNewAccount() throws Exception {
        PopupLoginRegister popup = openLogin();
        // System.nanoTime() makes the email differ from any used in earlier runs, so the server
        // treats it as a new account.
        String email = "new" + System.nanoTime() + "@example.com";
        next(popup, email, R.id.popup_login_edittext_confirm_password);
        ((EditText) popup.findViewById(R.id.popup_login_edittext_confirm_password)).setText("other1");
        popup.findViewById(R.id.popup_login_button_next).performClick();
        // isFinishing is checked at once, with no wait, after the mismatched confirm password.
        assertFalse(popup.isFinishing());
        ((EditText) popup.findViewById(R.id.popup_login_edittext_confirm_password)).setText("pass12");
        submit(popup, "pass12", true);
        assertEquals(email, UserSession.loadUserDetails(home).getUsername());
    }

    @Test
    public void voucherSendsAGiftCodeAndStoreAndLibraryShowTheIssueOwned() throws Exception {
        home.findViewById(R.id.drawer_button_voucher).performClick();
        final ActivityGiftActivation gift = next(ActivityGiftActivation.class);
        // The form is the content view's first child; its children are read by position, the code
        // field at 0 and the send button at 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) gift.findViewById(android.R.id.content)).getChildAt(0);
        final EditText code = (EditText) form.getChildAt(0);
        code.setText("NOT-A-GIFT");
        form.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code field's error is set once the server refuses the code.
                return code.getError() != null;
            }
        });
        assertEquals("This code was not accepted.", code.getError().toString());
        assertFalse(gift.isFinishing());
        code.setText("GIFT-BCFC-1013");
        form.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gift.isFinishing();
            }
        });
        // The gift activity has finished, so its result is handed to the home, which then marks
        // the issue owned in the grid.
        answer(gift);
        waitFor(owned("March 2024"));

        home.findViewById(R.id.drawer_button_library).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AbsListView list = (AbsListView) home.findViewById(R.id.library_gridview);
                return list != null && list.getAdapter() != null && list.getCount() > 0;
            }
        });
        AbsListView list = (AbsListView) home.findViewById(R.id.library_gridview);
        // The content frame still holds StoreHomeFragment after the library button, and the
        // library list holds only the redeemed issue, 1013.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof StoreHomeFragment);
        assertEquals(1, list.getCount());
        assertEquals(1013, ((Issue) list.getItemAtPosition(0)).getId());
    }

    @Test
    public void bookmarksListTheBookmarkedIssuesAndHomeReturnsToTheStore() throws Exception {
        home.findViewById(R.id.drawer_button_bookmarks).performClick();
        ShadowLooper.idleMainLooper();
        // With no bookmarks stored, the screen shows only its empty message.
        assertEquals("No bookmarks yet.", texts(home.findViewById(R.id.content_frame)).trim());
        home.findViewById(R.id.drawer_button_home).performClick();
        ShadowLooper.idleMainLooper();
        // The home button brings back this build's Google store fragment.
        assertTrue(store() instanceof GoogleHomeFragment);

        BookmarkDatabase db = new BookmarkDatabase(home);
        db.open();
        // The bookmark is written straight to the database, page 3 of February 2024, and the
        // database is closed before the screen reads it.
        db.addBookmark(backIssue("February 2024"), 3);
        db.close();
        home.findViewById(R.id.drawer_button_bookmarks).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View pages = home.findViewById(R.id.right_pane);
                return pages != null && pages.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(texts(home.findViewById(R.id.pmBookmarksIssueList)).contains("February 2024"));
        // The stored page 3 is shown as Page 4.
        assertTrue(texts(home.findViewById(R.id.right_pane)).contains("Page 4"));
    }

    /** The texts a user sees in the view. */
    private static String texts(View v) {
        // Only a TextView that is shown adds its text, followed by a space; Buttons and EditTexts
        // count as TextViews.
        String shown = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + " " : "";
        // ViewGroups add their children's texts depth-first, so a shown title then an OK button
        // give "Title OK ".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) shown += texts(((ViewGroup) v).getChildAt(i));
        return shown;
    }

    @Test
    public void settingsRecreatedByARotationShowTheStoredValuesWhenAResultComesBack() {
        home.findViewById(R.id.drawer_button_settings).performClick();
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // recreate() destroys and rebuilds the activity as a rotation does, so the checks below
        // run on the rebuilt instance.
        controller.recreate();
        SettingsActivity settings = controller.get();
        // commit writes the value at once, before the result below arrives.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("returnlast", false).commit();
        Intent request = new Intent(Intent.ACTION_VIEW);
        settings.startActivityForResult(request, 1);
        // A started request and its OK result drive onActivityResult, after which the shown
        // checkbox must match the stored false.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        // PreferenceFragment is a platform fragment, so it is looked up in the platform fragment
        // manager under android.R.id.content.
        PreferenceFragment shown = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(((CheckBoxPreference) shown.findPreference("returnlast")).isChecked());
    }

    @Test
    public void drawerOpensSettingsHelpRestoreAndMoreFromThePublisher() throws Exception {
        home.findViewById(R.id.drawer_button_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.drawer_button_help).performClick();
        // The help dialog shows at once on the click.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());

        home.findViewById(R.id.drawer_button_restore).performClick();
        // Idling commits the restore dialog fragment so it can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("restoredialog");
        assertTrue(dialog instanceof ActivityCallbacks);
        assertTrue(dialog.getDialog().isShowing());

        final View more = home.findViewById(R.id.drawer_button_morefrompub);
        // The more-from-publisher button becomes visible only later, so the test waits before
        // clicking it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return more.getVisibility() == View.VISIBLE;
            }
        });
        more.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMoreFromPublisher.class.getName(), intent.getComponent().getClassName());
        final ActivityMoreFromPublisher publisher = Robolectric.buildActivity(ActivityMoreFromPublisher.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) publisher.findViewById(R.id.moreFromPubGridView);
                // The grid gets its adapter once the publisher's list is loaded; its texts are
                // searched after that.
                return grid.getAdapter() != null;
            }
        });
        assertTrue(texts(publisher.findViewById(R.id.moreFromPubGridView)).contains("Matchday Extra"));
    }
}
