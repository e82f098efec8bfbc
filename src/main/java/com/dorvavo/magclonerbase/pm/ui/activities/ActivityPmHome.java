package com.dorvavo.magclonerbase.pm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * Home of the multi-title store app, and the base of the read-only screens (ReadOnlyHomepage,
 * PMLibraryIssues), which put their own fragment straight into android.R.id.content. The
 * fragments reach their host through the members below; the store pages behind the show* members
 * come with the store.
 */
public class ActivityPmHome extends BaseActivity {

    /**
     * The action bar's search entry, which a screen can turn off (the login screen does).
     */
    public final SearchState searchView = new SearchState();

    /**
     * The store's drawer; the read-only screens have none.
     */
    public BaseNavigationDrawer navigationDrawer;

    private ImageManager imageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageManager = new ImageManager(ImageLoader.getInstance(this));

        // Only the store home itself has the drawer layout; the read-only screens fill
        // android.R.id.content with their fragment.
        if (getClass() == ActivityPmHome.class) {
            setContentView(R.layout.activity_pm_home);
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

    // Store navigation. The store screens (home rows, categories, title lists, the store page of
    // a magazine) come with the store; until then these leave the current screen as it is.

    public void search(String query) {
    }

    public void showIssue(Issue issue) {
    }

    public void showMagazine(Magazine magazine, boolean showSubscriptions) {
    }

    public void onNoCategories() {
    }

    public void showCategory(StoreCategory category) {
    }

    public void showIssueList(int type, ArrayList<Issue> issues, String title) {
    }

    public void showMagazineList(int type, ArrayList<Magazine> magazines, String title) {
    }

    public void showRecommendedList(int type, ArrayList<RecommendedTitle> titles, String title) {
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
