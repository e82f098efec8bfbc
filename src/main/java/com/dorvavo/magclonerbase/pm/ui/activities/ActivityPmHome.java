package com.dorvavo.magclonerbase.pm.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.analytics.InstallReferrer;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.callbacks.DownloaderProvider;
import com.dorvavo.magclonerbase.pm.drawer.PmCategoryDrawer;
import com.dorvavo.magclonerbase.pm.readonly.LibraryTitlesFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.DownloadedIssuesFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmBookmarksFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmMagazineFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmStoreCategoryFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PmStoreHomeFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.PocketmagsStoreFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleInfoFragment;
import com.dorvavo.magclonerbase.pm.ui.fragments.TitleListFragment;
import com.dorvavo.magclonerbase.pm.util.DeepLinkDialogs;
import com.dorvavo.magclonerbase.pm.util.DeepLinks;
import com.dorvavo.magclonerbase.purchasing.PurchaseManager;
import com.dorvavo.magclonerbase.support.FeedbackEmailSender;
import com.dorvavo.magclonerbase.ui.activities.ActivityGiftActivation;
import com.dorvavo.magclonerbase.ui.activities.ActivityWebView;
import com.dorvavo.magclonerbase.ui.dialogs.ActivityCallbacks;
import com.dorvavo.magclonerbase.ui.home.BaseLibraryIssuesFragment;
import com.dorvavo.magclonerbase.ui.home.StoreIssuesFragment;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.NavigationCallback;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadFragment;
import com.dorvavo.magclonerreader.downloaders.ui.DownloadListener;
import com.dorvavo.magclonerreader.downloaders.ui.UiHandler;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.google.android.gms.common.api.b;
import com.google.android.gms.common.api.g;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * Home of the multi-title store app, and the base of the read-only screens (ReadOnlyHomepage,
 * PMLibraryIssues), which put their own fragment straight into android.R.id.content. The
 * fragments reach their host through the members below: the store home and the drawer entries
 * replace the content frame, and each store page opened from them goes on the back stack.
 */
public class ActivityPmHome extends BaseActivity implements NavigationCallback, DownloaderProvider, ActivityCallbacks.HomeCallbacks, DeepLinkDialogs.DeepLinkDialogCallback {

    /**
     * The action bar's search entry, which a screen can turn off (the login screen does).
     */
    public final SearchState searchView = new SearchState();

    /**
     * The store's drawer; the read-only screens have none.
     */
    public PmCategoryDrawer navigationDrawer;

    private ImageManager imageManager;
    private DownloadManager downloadManager;
    /**
     * Restores purchases where no store page shows; restoring is not tied to a title.
     */
    private PurchaseManager restorer;

    /**
     * The app indexing client the store page of a magazine reports its views through.
     */
    private final g apiClient = new g(new b.b_2() {
    });

    /**
     * Passes the downloaders' messages on to the content fragment, when it shows downloads.
     */
    private DownloadListener issueListener = new DownloadListener() {
        @Override
        public void onIssueUpdated(int issueId) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof DownloadFragment) {
                ((DownloadFragment) fragment).refreshIssue(issueId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageManager = new ImageManager(ImageLoader.getInstance(this));

        // Only the store home itself has the drawer layout; the read-only screens fill
        // android.R.id.content with their fragment.
        if (getClass() == ActivityPmHome.class) {
            setContentView(R.layout.activity_pm_home);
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
            navigationDrawer = new PmCategoryDrawer(this, R.id.content_frame, this);
            navigationDrawer.setUp(savedInstanceState, this, this);

            // A restored activity keeps its fragments. What the user owns is asked for with the
            // device's session, so a device without one signs in first.
            if (savedInstanceState == null) {
                if (UserSession.loadUserDetails(this).getUsername().equals("")) {
                    signIn();
                } else {
                    showHome();
                }
            }
        }
    }

    private void signIn() {
        MagazineApi.getInstance(this).signInWithDeviceId(this, new Response.Listener<GetLogin>() {
            @Override
            public void onResponse(GetLogin response) {
                if (response != null && response.success && response.value != null) {
                    UserSession.saveLogin(ActivityPmHome.this, response);
                }
                showHome();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showHome();
            }
        });
    }

    /**
     * The store home; a deep link's magazine opens above it, and without one the install
     * referrer's magazine is offered, once.
     */
    private void showHome() {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, PmStoreHomeFragment.newInstance(false)).commit();
            String link = getIntent().getDataString();
            Magazine linked = link != null && DeepLinks.isDeepLink(link) ? DeepLinks.parseDeepLink(link) : null;
            if (linked != null) {
                showMagazine(linked, false);
            } else {
                DeepLinkDialogs.showDeepLinkDialog(this, this);
                InstallReferrer.forget(this);
            }
        }
    }

    @Override
    public void onChoice(boolean follow, Magazine magazineToFollow) {
        if (follow) {
            showMagazine(magazineToFollow, false);
        }
    }

    /**
     * A store page above the current screen; Back returns to it.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * A drawer entry: it opens above the store home, whatever was showing.
     */
    private void showDrawerFragment(Fragment fragment) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (navigationDrawer != null) {
            navigationDrawer.syncDrawerState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigationDrawer != null) {
            navigationDrawer.handleConfigChange(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return navigationDrawer != null && navigationDrawer.onHomeItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downloadManager != null) {
            downloadManager.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadManager != null) {
            downloadManager.unregister(this);
        }
    }

    /**
     * Called by each store fragment as it attaches: a new screen starts with search enabled.
     */
    public void onFragmentAttached() {
        searchView.setSearchEnabled(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem search = menu.findItem(R.id.menu_search);
        if (search != null) {
            search.setVisible(searchView.enabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts this home screen again, so it chooses its content anew from the stored session (after
     * a login the read-only home shows the user's titles). A new start loads everything from the
     * server again, whatever refresh says.
     */
    public void reloadHome(boolean refresh) {
        startActivity(new Intent(this, getClass()));
        finish();
    }

    /**
     * The store page of a magazine; in the read-only app the store entry is hidden.
     */
    public void openStore(Magazine magazine, boolean showSubscriptions) {
        showMagazine(magazine, showSubscriptions);
    }

    /**
     * Highlights the current screen's entry in the drawer.
     */
    public void selectNavItem(BaseNavigationDrawer.NavItem item) {
        if (navigationDrawer != null) {
            navigationDrawer.selectNavItem(item);
        }
    }

    public void setSelectedNavItem(BaseNavigationDrawer.NavItem item) {
        selectNavItem(item);
    }

    public ImageManager getImageManager() {
        return imageManager;
    }

    public g getApiClient() {
        return apiClient;
    }

    @Override
    public DownloadManager getDownloader() {
        return downloadManager;
    }

    // Store navigation

    public void search(String query) {
        showFragment(TitleListFragment.newSearchInstance(query));
    }

    /**
     * The store page of the issue's magazine, which offers the issue itself.
     */
    public void showIssue(Issue issue) {
        showFragment(PocketmagsStoreFragment.newInstance(issue));
    }

    public void showMagazine(Magazine magazine, boolean showSubscriptions) {
        showFragment(PocketmagsStoreFragment.newInstance(magazine, showSubscriptions));
    }

    public void onIssueSelected(Issue issue) {
        showIssue(issue);
    }

    public void onMagazineSelected(Magazine magazine, boolean showSubscriptions) {
        showMagazine(magazine, showSubscriptions);
    }

    /**
     * A magazine the user owns issues of: its library page.
     */
    public void onMagazineSelected(Magazine magazine) {
        showFragment(PmMagazineFragment.newInstance(magazine));
    }

    public void onRecommendedTitleSelected(RecommendedTitle title, boolean showSubscriptions) {
        showMagazine(title, showSubscriptions);
    }

    public void showTitleInfo(Magazine magazine) {
        showFragment(TitleInfoFragment.newInstance(magazine));
    }

    /**
     * The screen that found no categories is left.
     */
    public void onNoCategories() {
        getSupportFragmentManager().popBackStack();
    }

    public void showCategory(StoreCategory category) {
        navigationDrawer.selectCategory(category);
        showFragment(PmStoreCategoryFragment.newInstance(category));
    }

    /**
     * A category chosen in the drawer.
     */
    public void selectCategory(StoreCategory category) {
        navigationDrawer.selectCategory(category);
        showDrawerFragment(PmStoreCategoryFragment.newInstance(category));
    }

    public void openSubCategory(StoreSubCategory subCategory) {
        showFragment(TitleListFragment.newSubCategoryInstance(TitleListFragment.TYPE_SUBCATEGORY, subCategory, true));
    }

    public void showIssueList(int type, ArrayList<Issue> issues, String title) {
        showFragment(TitleListFragment.newIssueListInstance(type, issues, title, true));
    }

    public void showMagazineList(int type, ArrayList<Magazine> magazines, String title) {
        showFragment(TitleListFragment.newMagazineListInstance(type, magazines, title));
    }

    public void showRecommendedList(int type, ArrayList<RecommendedTitle> titles, String title) {
        showFragment(TitleListFragment.newRecommendedListInstance(type, titles, title));
    }

    public void onMagazinesLoaded(int type, ArrayList<Magazine> magazines, String title) {
        showMagazineList(type, magazines, title);
    }

    @Override
    public boolean onNavigationItemSelected(BaseNavigationDrawer.NavItem item) {
        switch (item) {
            case HOME:
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            case LIBRARY:
            case MY_POCKETMAGS:
                showDrawerFragment(LibraryTitlesFragment.newInstance());
                navigationDrawer.selectNavItem(item);
                return true;
            case ON_DEVICE:
                showDrawerFragment(DownloadedIssuesFragment.newInstance());
                return true;
            case BOOKMARKS:
                showDrawerFragment(PmBookmarksFragment.newInstance());
                return true;
            case VOUCHER:
                onOptionSelected(ActivityCallbacks.TYPE_GIFT);
                return true;
            case LOGIN:
                PopupLoginRegister.show(this);
                return true;
            case RESTORE:
                ActivityCallbacks.newInstance(false).show(getSupportFragmentManager(), "restoredialog");
                return true;
            case PRINT_SUB:
                onOptionSelected(ActivityCallbacks.TYPE_PRINT);
                return true;
        }
        return false;
    }

    /**
     * A choice of the restore dialog. A store page showing restores its purchases and reloads its
     * issues; elsewhere the account's purchases are restored once billing is set up. A print
     * subscription is activated for the magazine of the store page or library screen showing.
     */
    @Override
    public void onOptionSelected(int type) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment == null) {
            // The read-only screens hold their fragment in android.R.id.content.
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        if (type == ActivityCallbacks.TYPE_ACCOUNT) {
            PopupLoginRegister.show(this);
        } else if (type == ActivityCallbacks.TYPE_CONTACT) {
            FeedbackEmailSender.sendFeedback(this);
        } else if (type == ActivityCallbacks.TYPE_GIFT) {
            ActivityGiftActivation.start(fragment);
        } else if (fragment instanceof StoreIssuesFragment) {
            if (type == ActivityCallbacks.TYPE_NATIVE) {
                ((StoreIssuesFragment) fragment).onSubscriptionError();
            } else if (type == ActivityCallbacks.TYPE_PRINT) {
                ((StoreIssuesFragment) fragment).openPrintWebView();
            }
        } else if (type == ActivityCallbacks.TYPE_PRINT && fragment instanceof BaseLibraryIssuesFragment) {
            ActivityWebView.startSubscriptionActivation(this, fragment, ((BaseLibraryIssuesFragment) fragment).getMagazine());
        } else if (type == ActivityCallbacks.TYPE_NATIVE) {
            restorer = new PurchaseManager(this, new PurchaseManager.SetupListener() {
                @Override
                public void onSetupFinished() {
                    restorer.restorePurchases(null);
                }
            });
        }
    }

    /**
     * Whether the action bar offers search on the current screen.
     */
    public class SearchState {
        private boolean enabled = true;

        public void setSearchEnabled(boolean enabled) {
            this.enabled = enabled;
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * The image loader the home's fragments share for covers.
     */
    public static class ImageManager {
        private final ImageLoader imageLoader;

        public ImageManager(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }
    }
}
