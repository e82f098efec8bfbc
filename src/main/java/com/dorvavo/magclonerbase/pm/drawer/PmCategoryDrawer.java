/*
 * Builds a navigation drawer that lists the store categories as buttons above two fixed entries,
 * on-device and my pocketmags. setUp looks up the views and calls loadCategories, which reuses the
 * cached category list or fetches it through MagazineApi; either way populateCategories then
 * inflates one button per category. A category click goes to the home activity, while the fixed
 * entries report a NavItem to the callback. selectCategory records which category counts as
 * current, and selectNavItem keeps the two fixed entries highlighted to match.
 */
package com.dorvavo.magclonerbase.pm.drawer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.util.PmUtils;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.navigation.NavigationCallback;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class PmCategoryDrawer extends BaseNavigationDrawer {

    private TextView onDeviceButton, myMagsButton;
    private LinearLayout categoriesRoot;
    private ArrayList<StoreCategory> categories;
    /**
     * Starts at 0 until selectCategory is called, so until then a category whose Id is 0 is
     * treated as already selected.
     */
    private int selectedCategoryId;
    private ActivityPmHome homeActivity;

    /**
     * The base class's fragmentContainerViewId field holds the fragment container view id here.
     */
    public PmCategoryDrawer(NavigationCallback callback, int fragmentContainerViewId, ActivityPmHome activity) {
        this.callback = callback;
        this.fragmentContainerViewId = fragmentContainerViewId;
        this.homeActivity = activity;
    }

    @Override
    public void setUp(Bundle savedInstanceState, final BaseActivity activity, Context context) {
        super.setUp(savedInstanceState, activity, context);

        // Must be found before loadCategories runs, because with a cached list populateCategories
        // runs synchronously and clears this layout at once.
        categoriesRoot = (LinearLayout) activity.findViewById(R.id.navigation_drawer_pm_categories_root);

        //fetch categories
        loadCategories();

        onDeviceButton = (TextView) activity.findViewById(R.id.drawer_button_on_device);
        onDeviceButton.setOnClickListener(this);

        myMagsButton = (TextView) activity.findViewById(R.id.drawer_button_my_pocketmags);
        myMagsButton.setOnClickListener(this);
    }

    private void loadCategories() {
        // A non-empty cached list is rebuilt into views without a network call; null or empty
        // triggers a fetch.
        if (categories != null && categories.size() > 0) {
            populateCategories();
        } else {
            // Fetch errors are ignored, and a null response or an empty category list leaves the
            // drawer as it was, so categories stays unset and the next setUp fetches again.
            MagazineApi.getInstance(context).fetchStoreCategories(context, new Response.Listener<GetStoreCategories>() {
                @Override
                public void onResponse(GetStoreCategories response) {
                    if (response != null) {
                        if (response.value != null) {
                            if (response.value.Categories != null) {
                                if (response.value.Categories.size() > 0) {
                                    PmCategoryDrawer.this.categories = response.value.Categories;
                                    populateCategories();
                                }
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, false);
        }
    }

    private void populateCategories() {
        // Clearing first keeps repeated calls, such as a second setUp, from stacking duplicate
        // buttons.
        categoriesRoot.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final StoreCategory cat : categories) {
            // Inflated with no parent, so the item's own layout attributes are dropped and addView
            // gives it the LinearLayout's default layout params.
            Button button = (Button) inflater.inflate(R.layout.pm_drawer_categories_list_item, null);
            button.setText(cat.Name);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected category only closes the drawer; otherwise the
                    // switch happens only when online, and when offline checkConnection shows its
                    // dialog and the drawer stays open.
                    if(cat.Id == selectedCategoryId) {
                        drawerLayout.closeDrawers();
                    } else if (PmUtils.checkConnection(context)) {
                        homeActivity.selectCategory(cat);
                        drawerLayout.closeDrawers();
                    }
                }
            });
            categoriesRoot.addView(button);
        }
    }

    /**
     * Records the id only, without changing any view; the category click handler compares against
     * it.
     */
    public void selectCategory(StoreCategory category) {
        selectedCategoryId = category.Id;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == onDeviceButton) {
            callback.onNavigationItemSelected(NavItem.ON_DEVICE);
        } else if (view == myMagsButton) {
            callback.onNavigationItemSelected(NavItem.MY_POCKETMAGS);
        }
    }

    @Override
    public void selectNavItem(NavItem nav) {
        // The null checks cover calls made before setUp has found the buttons; both entries are
        // reset first so at most one stays highlighted.
        if (onDeviceButton != null) {
            resetItem(onDeviceButton);
            if (nav == NavItem.ON_DEVICE) {
                highlightItem(onDeviceButton);
            }
        }
        if (myMagsButton != null) {
            resetItem(myMagsButton);
            if (nav == NavItem.MY_POCKETMAGS) {
                highlightItem(myMagsButton);
            }
        }
        super.selectNavItem(nav);
    }

}
