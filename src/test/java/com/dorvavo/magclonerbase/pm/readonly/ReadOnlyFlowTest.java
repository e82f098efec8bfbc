/*
 * Drives the read-only homepage and one title's issues screen through Robolectric, with every
 * network call answered by the MagazineServer that setUp starts. Tests either log in through the
 * form or save a login directly with storeLogin, then wait for lists, files or dialogs with
 * waitFor, because those change only after the server answers. Dialogs and popup menus are reached
 * through Robolectric shadows. newDialog tells a new dialog from the earlier one by reference, and
 * clickPopupItem fires the latest popup's listener directly. The server's request log is counted
 * to check whether a click reached the network at all.
 */
package com.dorvavo.magclonerbase.pm.readonly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.activities.ActivityWebView;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.network.StandIn.Answer;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import server.MagazineServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The read-only app from its first start: login, the user's titles, one title's owned issues with
 * their menu, hidden items and deletes, and the settings and help entries, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadOnlyFlowTest {

    /**
     * The title the server lists for the logged-in user. openIssues opens its issues screen, and
     * assertions compare its title guid rather than the object, since the activity receives a
     * parcelled copy.
     */
    private static final Magazine TITLE = new Magazine(101, "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30", "BCFC Magazine");

    /**
     * Restarted for each test in setUp; helpers read its requests() log to count or match the
     * calls a click caused.
     */
    private MagazineServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Issue downloads wait for Wi-Fi.
        StandIn.useWifi(context);
    }

    /**
     * Polls the condition and runs the main looper between checks, so callbacks posted from
     * background work can run and change what is checked. The 10 ms sleep gives other threads
     * time, and after 20000 ms (20 s) the test fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Logs in through the API and saves the answer, so a screen built afterwards starts already
     * logged in without going through the form. The same Answer serves as both callbacks, and
     * get() supplies the login that is saved.
     */
    private void storeLogin() {
        Answer<GetLogin> login = new Answer<>();
        MagazineApi.getInstance(context).login(context, "reader@example.com", "secret1", login, login);
        UserSession.saveLogin(context, login.get());
    }

    /**
     * ShadowAlertDialog only reports the latest dialog, so a new one is detected when that
     * reference differs from previous. Passing null waits for any dialog. A dialog that reuses the
     * earlier instance would run into the timeout.
     */
    private static AlertDialog newDialog(final AlertDialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != previous;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Calls the popup's click listener with the item found by id, without showing the menu. It
     * assumes the latest popup is the one the overflow button just opened.
     */
    private static void clickPopupItem(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenOpensTheTitles() throws Exception {
        final ReadOnlyHomepage home = Robolectric.buildActivity(ReadOnlyHomepage.class).setup().get();
        EditText email = (EditText) home.findViewById(R.id.readOnlyLoginEmail);
        EditText password = (EditText) home.findViewById(R.id.readOnlyLoginPassword);
        // Compared after the first click to show that an empty form is refused on the device, with
        // no request sent.
        int requests = server.requests().size();

        home.findViewById(R.id.readOnlyLoginButton).performClick();
        // No wait is needed here, because the empty-form dialog is shown within the click itself.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.account_create_missing_details), message(empty));
        assertEquals(requests, server.requests().size());

        email.setText("reader@example.com");
        password.setText("wrong");
        home.findViewById(R.id.readOnlyLoginButton).performClick();
        // The refusal arrives after a server round trip, so this waits until its dialog replaces
        // the empty-form one.
        AlertDialog refused = newDialog(empty);
        assertEquals(context.getString(R.string.account_create_missing_details), message(refused));
        assertTrue(home.findViewById(R.id.readOnlyLoginEmail).isShown());
        // An empty user guid is how the saved session reports that no login was stored.
        assertEquals("", UserSession.loadUserDetails(context).getUserGuid());

        password.setText("secret1");
        home.findViewById(R.id.readOnlyLoginButton).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.isFinishing();
            }
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadOnlyHomepage.class.getName(), next.getComponent().getClassName());

        // The new start finds the stored login and lists the user's titles.
        final ReadOnlyHomepage titles = Robolectric.buildActivity(ReadOnlyHomepage.class, next).setup().get();
        final AbsListView grid = (AbsListView) titles.findViewById(R.id.library_gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getCount() > 0;
            }
        });
        assertEquals("BCFC Magazine", ((Magazine) grid.getItemAtPosition(0)).getName());

        // Clicking the first card starts the issues screen, passing the chosen Magazine under the
        // "magobj" extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent issues = shadowOf(titles).getNextStartedActivity();
        assertEquals(PMLibraryIssues.class.getName(), issues.getComponent().getClassName());
        assertEquals(TITLE.getTitleGuid(), ((Magazine) issues.getParcelableExtra("magobj")).getTitleGuid());
    }

    /** Sends the login form and destroys its screen before the server answers, then takes the answer. */
    private void loginAndLeave(String password) throws Exception {
        ActivityController<ReadOnlyHomepage> controller = Robolectric.buildActivity(ReadOnlyHomepage.class).setup();
        ReadOnlyHomepage home = controller.get();
        ((EditText) home.findViewById(R.id.readOnlyLoginEmail)).setText("reader@example.com");
        ((EditText) home.findViewById(R.id.readOnlyLoginPassword)).setText(password);
        final int requests = server.requests().size();
        // The server answers nothing while it is held.
        synchronized (server) {
            home.findViewById(R.id.readOnlyLoginButton).performClick();
            controller.pause().stop().destroy();
        }
        // The request shows in the log once the server handles it, which happens after the lock is
        // released.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().size() > requests;
            }
        });
        // Keeps running the main looper for about 500 ms, so any callback posted for the destroyed
        // screen runs now. A crash in that callback fails the test here.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void loginAnsweredAfterItsScreenIsGoneIsKeptWithoutACrash() throws Exception {
        // A refused login made after its screen is gone must not save a session, so the user guid
        // stays empty.
        loginAndLeave("wrong");
        assertEquals("", UserSession.loadUserDetails(context).getUserGuid());

        loginAndLeave("secret1");
        // The session is written when the late answer is handled, so the check polls rather than
        // reading once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserSession.loadUserDetails(context).getUserGuid().equals("");
            }
        });
        assertEquals("reader@example.com", UserSession.loadUserDetails(context).getUsername());
    }

    @Test
    public void titleHiddenFromItsMenuLeavesTheGrid() throws Exception {
        storeLogin();
        ReadOnlyHomepage home = Robolectric.buildActivity(ReadOnlyHomepage.class).setup().get();
        final AbsListView grid = (AbsListView) home.findViewById(R.id.library_gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getCount() > 0;
            }
        });
        int count = grid.getCount();

        // Opens the first card's overflow menu and picks hide. idleMainLooper then lets the grid
        // refresh, and the count drops by exactly one.
        grid.getChildAt(0).findViewById(R.id.card_imagebutton_overflow).performClick();
        clickPopupItem(R.id.menu_hide);
        ShadowLooper.idleMainLooper();
        assertEquals(count - 1, grid.getCount());
    }

    /**
     * Stores a login, opens the issues screen for TITLE and returns once the list has an adapter
     * and at least one item.
     */
    private PMLibraryIssues openIssues() throws Exception {
        storeLogin();
        Intent intent = new Intent(context, PMLibraryIssues.class).putExtra("magobj", TITLE);
        PMLibraryIssues activity = Robolectric.buildActivity(PMLibraryIssues.class, intent).setup().get();
        final AbsListView list = (AbsListView) activity.findViewById(R.id.library_gridview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getCount() > 0;
            }
        });
        return activity;
    }

    @Test
    public void ownedIssueDownloadsFromItsMenuOpensInTheReaderAndItsFilesAreDeleted() throws Exception {
        PMLibraryIssues activity = openIssues();
        final AbsListView list = (AbsListView) activity.findViewById(R.id.library_gridview);
        final Issue issue = (Issue) list.getItemAtPosition(0);
        assertEquals(1012, issue.getId());
        assertEquals(1, list.getCount());

        list.getChildAt(0).findViewById(R.id.card_imagebutton_overflow).performClick();
        clickPopupItem(R.id.menu_download);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IssueFiles.countDownloadedPercent(context, issue) == 100;
            }
        });

        // The downloaded issue opens in the reader.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ReadMagazine.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Select it and delete its files from the action mode.
        list.setItemChecked(0, true);
        // AbsListView offers no getter for its action mode, so the private field is read by
        // reflection. Checking the item on the line above is what starts this mode.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // Recorded before the delete, so newDialog can wait for the confirmation that the delete
        // opens.
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        mode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        newDialog(previous).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IssueFiles.countDownloadedPercent(context, issue) == 0;
            }
        });
    }

    @Test
    public void hiddenIssueLeavesTheListUntilHiddenItemsAreShown() throws Exception {
        PMLibraryIssues activity = openIssues();
        AbsListView list = (AbsListView) activity.findViewById(R.id.library_gridview);

        list.getChildAt(0).findViewById(R.id.card_imagebutton_overflow).performClick();
        clickPopupItem(R.id.menu_hide);
        // The list is looked up again after hiding, and that same reference is checked after
        // hidden items are shown again.
        list = (AbsListView) activity.findViewById(R.id.library_gridview);
        assertEquals(0, list.getCount());

        // The hidden issue was the only one, so the count goes from 0 back to 1.
        shadowOf(activity).clickMenuItem(R.id.menu_view_archived);
        assertEquals(1, list.getCount());
    }

    /** A title the user owns no issues of, once the get-started panel's button shows. */
    private PMLibraryIssues openPanel(Magazine unowned, int button) throws Exception {
        storeLogin();
        PMLibraryIssues activity = Robolectric.buildActivity(PMLibraryIssues.class,
                new Intent(context, PMLibraryIssues.class).putExtra("magobj", unowned)).setup().get();
        final View shown = activity.findViewById(button);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.isShown();
            }
        });
        return activity;
    }

    @Test
    public void titleWithNoOwnedIssuesShowsTheGetStartedPanelWhoseGiftCodeButtonOpensRedeeming() throws Exception {
        // A title not listed among the user's owned titles, so its issues screen shows the
        // get-started panel.
        Magazine unowned = new Magazine(102, "7f3e9a10-2b4c-4d5e-8f60-718293a4b102", "Matchday Extra");
        PMLibraryIssues activity = openPanel(unowned, R.id.library_get_started_root);

        activity.findViewById(R.id.library_get_started_button_gift_code).performClick();
        Intent redeem = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGiftActivation.class.getName(), redeem.getComponent().getClassName());
    }

    @Test
    public void subscribedElsewhereOnTheGetStartedPanelOpensThePrintSubscriptionActivation() throws Exception {
        Magazine garden = new Magazine(211, "3e4f5061-7283-4945-ab6c-7d8e9fa0b211", "Garden Weekly");
        PMLibraryIssues activity = openPanel(garden, R.id.library_get_started_button_subscribed_elswhere);

        activity.findViewById(R.id.library_get_started_button_subscribed_elswhere).performClick();
        Intent activation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), activation.getComponent().getClassName());
        // The activation page's URL, passed as "keyurl", must carry the title's guid as its
        // titleguid parameter.
        assertTrue(activation.getStringExtra("keyurl").contains("titleguid=" + garden.getTitleGuid()));
    }

    @Test
    public void settingsAndHelpOpen() throws Exception {
        PMLibraryIssues activity = openIssues();

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the started intent; its preference fragment, placed in
        // android.R.id.content, must hold three preferences.
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(3, fragment.getPreferenceScreen().getPreferenceCount());

        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // The help menu opens a list dialog, and its first item starts ActivityWebView.
        shadowOf(newDialog(previous)).clickOnItem(0);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), help.getComponent().getClassName());
    }
}
