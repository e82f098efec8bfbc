package com.dorvavo.magclonerbase.ui.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.support.AppPreferences;
import com.dorvavo.magclonerbase.support.FeedbackEmailSender;
import com.dorvavo.magclonerbase.ui.dialogs.ActivityCallbacks;
import com.dorvavo.magclonerbase.ui.dialogs.MySubscriptionDialog;
import com.dorvavo.magclonerbase.ui.home.AmazonHomeFragment;
import com.dorvavo.magclonerbase.ui.home.GoogleHomeFragment;
import com.dorvavo.magclonerbase.ui.home.PmBookmarksFragment;
import com.dorvavo.magclonerbase.ui.home.StoreHomeFragment;
import com.dorvavo.magclonerbase.ui.home.StoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.NavigationCallback;
import com.dorvavo.magclonerbase.ui.navigation.PublisherNavigationDrawer;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.ui.UiHandler;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.triactivemedia.bcfc.R;

/**
 * Home of the branded app of one title: the store of the app's own magazine (Google or Amazon
 * billing), with a drawer leading to the library, bookmarks, login, vouchers and restore.
 */
public class ActivityBrandedHome extends BaseActivity implements NavigationCallback, DownloaderProvider, ActivityCallbacks.HomeCallbacks {

    private PublisherNavigationDrawer navigationDrawer;
    private DownloadManager downloadManager;
    private final AccountManager accountManager = new AccountManager();

    /**
     * Passes the downloaders' messages on to the content fragment, when it shows downloads.
     */
    private DownloadListener issueListener = new DownloadListener() {
        @Override
        public void onIssueUpdated(int issueId) {
            Fragment fragment = getContentFragment();
            if (fragment instanceof DownloadFragment) {
                ((DownloadFragment) fragment).refreshIssue(issueId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branded_home);

        downloadManager = new DownloadManager(new DownloadManager.DownloadCallbacks() {
            @Override
            public Handler getPageHandler() {
                return null;
            }

            @Override
            public Handler getHideHandler() {
                return new UiHandler(issueListener);
            }

            @Override
            public void startDownloadIfNeeded() {
            }
        });

        navigationDrawer = new PublisherNavigationDrawer(this, R.id.content_frame);
        navigationDrawer.setUp(savedInstanceState, this, this);

        // A restored activity keeps the fragment it showed. The store is shown once the device has
        // a session, since what the user owns is asked for with it.
        if (savedInstanceState == null) {
            AppHelper.checkForAppUpdate(this, getString(R.string.title_guid));
            if (AppUtils.isAmazon(this) || !UserSession.loadUserDetails(this).getUsername().equals("")) {
                showHome();
            } else {
                accountManager.signIn(this);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        navigationDrawer.syncDrawerState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        navigationDrawer.handleConfigChange(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.branded_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * "My subscription" is asked of the server for the device's user, so it is offered once there is one.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_my_subscription).setVisible(!UserSession.loadUserDetails(this).getUserGuid().equals(""));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_my_subscription) {
            MySubscriptionDialog.newInstance(AppHelper.buildAppMagazine(this)).show(getSupportFragmentManager(), "mysubscription");
            return true;
        }
        return navigationDrawer.onHomeItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        downloadManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        downloadManager.unregister(this);
    }

    private Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void showFragment(Fragment fragment, BaseNavigationDrawer.NavItem item) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        navigationDrawer.selectNavItem(item);
    }

    private void showHome() {
        showFragment(AppUtils.isAmazon(this) ? new AmazonHomeFragment() : new GoogleHomeFragment(), BaseNavigationDrawer.NavItem.HOME);
        setTitle(R.string.app_name);
    }

    /**
     * The store fragment, when it is the one showing; the store's own steps (gift, restore, print
     * subscription) run through it so that their results reload it.
     */
    private StoreIssuesFragment getStore() {
        Fragment fragment = getContentFragment();
        return fragment instanceof StoreIssuesFragment ? (StoreIssuesFragment) fragment : null;
    }

    @Override
    public boolean onNavigationItemSelected(BaseNavigationDrawer.NavItem item) {
        switch (item) {
            case HOME:
                showHome();
                return true;
            case LIBRARY:
                showFragment(StoreHomeFragment.newInstance(), item);
                setTitle(R.string.drawer_library);
                return true;
            case BOOKMARKS:
                showFragment(new PmBookmarksFragment(), item);
                setTitle(R.string.bookmarks);
                return true;
            case LOGIN:
                PopupLoginRegister.show(this);
                return true;
            case VOUCHER:
                onOptionSelected(ActivityCallbacks.TYPE_GIFT);
                return true;
            case RESTORE:
                ActivityCallbacks.newInstance(false).show(getSupportFragmentManager(), "restoredialog");
                return true;
            case PRINT_SUB:
                onOptionSelected(ActivityCallbacks.TYPE_PRINT);
                return true;
            case CLOSED_DRAWER:
                return true;
        }
        return false;
    }

    /**
     * Opens the drawer once, on the first start of the app, so the user sees what it holds.
     *
     * @return true when the drawer was opened
     */
    public boolean tryOpenDrawer() {
        if (AppPreferences.consumeShowNavDrawerFlag(this)) {
            navigationDrawer.openDrawer();
            return true;
        }
        return false;
    }

    @Override
    public DownloadManager getDownloader() {
        return downloadManager;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * A choice of the restore dialog. The store's steps need the store showing, so it is shown
     * first when another screen is.
     */
    @Override
    public void onOptionSelected(int type) {
        if (type == ActivityCallbacks.TYPE_ACCOUNT) {
            PopupLoginRegister.show(this);
            return;
        } else if (type == ActivityCallbacks.TYPE_CONTACT) {
            FeedbackEmailSender.sendFeedback(this);
            return;
        }
        if (getStore() == null) {
            showHome();
            getSupportFragmentManager().executePendingTransactions();
        }
        StoreIssuesFragment store = getStore();
        if (type == ActivityCallbacks.TYPE_NATIVE) {
            store.onSubscriptionError();
        } else if (type == ActivityCallbacks.TYPE_GIFT) {
            store.openGiftActivation();
        } else if (type == ActivityCallbacks.TYPE_PRINT) {
            store.openPrintWebView();
        }
    }

    /**
     * Keeps the device's session with the server: the device signs in with its own id (Android)
     * or the id of the store's user (Amazon), and the answer is this app's user.
     */
    public class AccountManager {

        void signIn(final Context context) {
            MagazineApi.getInstance(context).signInWithDeviceId(context, new Response.Listener<GetLogin>() {
                @Override
                public void onResponse(GetLogin response) {
                    if (response != null && response.success && response.value != null) {
                        UserSession.saveLogin(context, response);
                    }
                    if (getStore() == null && !isFinishing()) {
                        showHome();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getStore() == null && !isFinishing()) {
                        showHome();
                    }
                }
            });
        }

        /**
         * Stores the received Amazon user id and signs in with it when it is new.
         */
        public void setAmazonUserId(Context context, String amazonUserId) {
            if (!amazonUserId.equals(UserSession.getAmazonId(context))) {
                UserSession.saveAmazonId(context, amazonUserId);
                signIn(context);
            }
        }
    }
}
