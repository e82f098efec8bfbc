package com.dorvavo.magclonerbase.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.network.StandIn;
import com.triactivemedia.bcfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dorvavo.magclonerbase.ui.dialogs.ActivityCallbacks;
import com.dorvavo.magclonerbase.ui.popups.PopupIssue;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.popups.PopupSubscriptions;
import com.dorvavo.magclonerbase.ui.home.StoreIssuesFragment;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.session.UserSession;

import server.MagazineServer;

import java.util.concurrent.Callable;

/** The branded store's jobs, started from its home against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBrandedHomeTest {

    private ActivityBrandedHome home;
    private MagazineServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Each test is a new device, so what one test's user owns does not reach another.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
        ActivityController<ActivityBrandedHome> controller = Robolectric.buildActivity(ActivityBrandedHome.class).setup();
        home = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View loading = home.findViewById(R.id.storePurchaseLoadingScreen);
                return loading != null && loading.getVisibility() == View.GONE;
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out " + StandIn.start().requests());
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void homeShowsTheLatestIssueBackIssuesAndSubscribeHeader() {
        assertEquals("Season Review", ((TextView) home.findViewById(R.id.home_latest_issue_textview_title)).getText().toString());
        assertTrue(((GridView) home.findViewById(R.id.homepage_gridView)).getAdapter().getCount() >= 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_latest_issue_relativelayout_subs).getVisibility());
    }

    private StoreIssuesFragment store() {
        return (StoreIssuesFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the popup the home asked for, as the system would. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Issue backIssue(String name) {
        GridView grid = (GridView) home.findViewById(R.id.homepage_gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Issue issue = (Issue) grid.getAdapter().getItem(i);
            if (issue.getName().equals(name)) return issue;
        }
        throw new AssertionError(name);
    }

    @Test
    public void issuePopupBuysAndTheUnpaidStoreLeavesItUnowned() throws Exception {
        home.findViewById(R.id.home_latest_issue_framelayout_cover).performClick();
        PopupIssue popup = next(PopupIssue.class);
        popup.findViewById(R.id.popup_issue_button_buy).performClick();
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals(3001, shadowOf(popup).getResultCode());
        int before = server.requests().size();
        store().onActivityResult(1001, 3001, result);
        ShadowLooper.idleMainLooper();
        for (String r : server.requests().subList(before, server.requests().size())) {
            assertTrue(r, !r.contains("issuepurchase"));
        }
    }

    @Test
    public void freeIssueIsClaimedAndOpensToRead() throws Exception {
        final Issue free = backIssue("Preview Issue");
        store().onActivityResult(1001, 3001, new Intent().putExtra("issue", free));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backIssue("Preview Issue").isOwned();
            }
        });
    }

    @Test
    public void subscriptionsPopupListsTheOptions() {
        home.findViewById(R.id.home_latest_issue_button_subscribe).performClick();
        PopupSubscriptions popup = next(PopupSubscriptions.class);
        android.widget.LinearLayout subs = (android.widget.LinearLayout) popup.findViewById(R.id.popup_subscriptions_linearlayout_subs);
        assertEquals(2, subs.getChildCount());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAcceptsTheRightOne() throws Exception {
        home.onNavigationItemSelected(com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer.NavItem.LOGIN);
        final PopupLoginRegister popup = (PopupLoginRegister) Robolectric.buildActivity(PopupLoginRegister.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) popup.findViewById(R.id.popup_login_edittext_email)).setText("reader@example.com");
        popup.findViewById(R.id.popup_login_button_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup.findViewById(R.id.popup_login_linearlayout_password).getVisibility() == View.VISIBLE;
            }
        });
        ((EditText) popup.findViewById(R.id.popup_login_edittext_password)).setText("wrong");
        popup.findViewById(R.id.popup_login_button_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertTrue(!popup.isFinishing());
        ((EditText) popup.findViewById(R.id.popup_login_edittext_password)).setText("secret1");
        popup.findViewById(R.id.popup_login_button_next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup.isFinishing();
            }
        });
        assertEquals("reader@example.com", UserSession.loadUserDetails(home).getUsername());
    }

    @Test
    public void drawerRestoreShowsTheRestoreDialog() {
        home.findViewById(R.id.drawer_button_restore).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("restoredialog");
        assertTrue(dialog instanceof ActivityCallbacks);
        assertTrue(dialog.getDialog().isShowing());
    }
}
