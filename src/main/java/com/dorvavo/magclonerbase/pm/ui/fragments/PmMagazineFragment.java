/*
 * Shows the issue list of a single magazine through the base library issues fragment, taking the
 * magazine from the fragment arguments. Both onCreateView and onResume read it back into the
 * inherited magazine, section name and category fields and set up the action bar before calling
 * the base class, so those fields are filled before the base code runs. In the store app the
 * drawer is disabled and the home icon becomes an up arrow, and pressing that arrow pops the
 * host's back stack. The host must be an ActivityPmHome, kept from onAttach for the drawer, the
 * store and back navigation.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.navigation.BaseNavigationDrawer;
import com.dorvavo.magclonerbase.ui.home.BaseLibraryIssuesFragment;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.triactivemedia.bcfc.R;

public class PmMagazineFragment extends BaseLibraryIssuesFragment {

    private ActivityPmHome activityPmHome;
    private static final String KEY_MAGAZINE = "magazine";

    /**
     * Keeps the magazine as a Parcelable in the arguments, which Android restores when it
     * recreates the fragment, so the later reads of KEY_MAGAZINE still find it.
     */
    public static PmMagazineFragment newInstance(Magazine magazine) {

        PmMagazineFragment fragment = new PmMagazineFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MAGAZINE, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activityPmHome = (ActivityPmHome) activity;
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen; the fields and action bar are set again here before
        // super.onResume, as in onCreateView.
        activityPmHome.selectNavItem(BaseNavigationDrawer.NavItem.LIBRARY);

        magazine = getArguments().getParcelable(KEY_MAGAZINE);
        storeMenuVisible = !AppHelper.isStoreApp(activity);
        sectionName = magazine.getName();
        categoryName = magazine.getTitleGuid();
        setupActionBar();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be set before setupActionBar and isPocketmagsApp use it, since this runs
        // before the base onCreateView.
        activity = getActivity();
        magazine = getArguments().getParcelable(KEY_MAGAZINE);
        storeMenuVisible = !AppHelper.isStoreApp(activity);
        sectionName = magazine.getName();
        categoryName = magazine.getTitleGuid();
        setupActionBar();

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Needs magazine already read from the arguments, since the title comes from
     * magazine.getName().
     */
    private void setupActionBar() {
        // Show the magazine name as the title
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(magazine.getName());
        if(AppHelper.isStoreApp(activity)) {
            // Disable the drawer since we're in a child fragment
            activityPmHome.navigationDrawer.setDrawerEnabled(false);
            // Also indicate that it's a child fragment, so the icon should change to an arrow prompting a back navigation
            activityPmHome.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activityPmHome.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Placed after the super call, so in the store app the settings item ends up visible
        // whatever state the base menu left it in.
        if(AppHelper.isStoreApp(activity)) {
            // make sure the settings button shows
            MenuItem menuItem = menu.findItem(R.id.menu_settings);
            menuItem.setVisible(true);
        }
    }

    /**
     * The home case pops the host's back stack, matching the up arrow that setupActionBar turns on
     * in the store app; the three matched items return true and any other goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_store) {
            activityPmHome.openStore(magazine, false);
        } else
        if (item.getItemId() == R.id.menu_settings) {
            SettingsActivity.start(activity);
        } else if (item.getItemId() == android.R.id.home) {
            // in this context only, we are a child, so need to navigate back
            activityPmHome.getSupportFragmentManager().popBackStack();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onIssueTapped(View v, Issue issue) {
    }

    @Override
    public void onMagazineTapped(View v, Magazine magazine) {
    }

    public Magazine getMagazine() {
        return magazine;
    }
}
