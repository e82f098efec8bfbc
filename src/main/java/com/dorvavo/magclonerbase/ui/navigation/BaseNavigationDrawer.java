/*
 * Builds the side navigation drawer for an activity and routes its button taps to a
 * NavigationCallback, analytics tracking, dialogs or the settings screen. setUp must run first: it
 * stores the context, finds every drawer view and wires the ActionBarDrawerToggle, and all other
 * methods use those fields. Subclasses supply the callback and the fragment container id through
 * the protected fields and may add buttons after calling super.setUp. selectNavItem and its
 * resetItem/highlightItem helpers keep exactly one of home, library or bookmarks highlighted, or
 * none for any other NavItem.
 */
package com.dorvavo.magclonerbase.ui.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerbase.ui.dialogs.ActivityCallbacks;
import com.dorvavo.magclonerbase.ui.dialogs.WebDialog;
import com.dorvavo.magclonerbase.ui.popups.PopupLoginRegister;
import com.dorvavo.magclonerbase.ui.preferences.SettingsActivity;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.triactivemedia.bcfc.R;

/**
 * Base Navigation Drawer
 */
public abstract class BaseNavigationDrawer implements View.OnClickListener
{
    /**
     * The navigation callback
     */
    protected NavigationCallback callback;

    /**
     * CLOSED_DRAWER is not a destination: onDrawerClosed sends it to ActivityBrandedHome so that
     * activity can react to the drawer closing.
     */
    public enum NavItem {HOME, LIBRARY, ON_DEVICE, BOOKMARKS, MY_POCKETMAGS, VOUCHER, SETTINGS, HELP, PRINT_SUB, LOGIN, RESTORE, CLOSED_DRAWER, OTHER}
    private ActionBarDrawerToggle drawerToggle;
    private ActionBar actionBar;
    protected DrawerLayout drawerLayout;
    private LinearLayout leftDrawer;
    /**
     * Checked by onHomeItemSelected; once false, the home button no longer opens or closes the
     * drawer.
     */
    private boolean drawerEnabled = true;
    protected int fragmentContainerViewId;
    protected Context context;

    private TextView homeButton;
    private TextView libraryButton;
    private TextView bookmarksButton;
    private Button loginButton;

    /**
     * Read by the restore button each time it is tapped, so a value that a subclass sets later,
     * for example from a network reply, still reaches the dialog.
     */
    protected boolean hasPrintSubscription;

    /**
     * Load and setup the drawer layout
     */
    public void setUp(final Bundle savedInstanceState, final BaseActivity activity, final Context context)
    {
        this.context = context;
        actionBar = activity.getSupportActionBar();

        leftDrawer = (LinearLayout) activity.findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // Both overrides call super first so the toggle still animates its indicator, then
        // invalidate the options menu so the activity can rebuild its menu for the new drawer
        // state.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close)
        {
            @Override
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                activity.supportInvalidateOptionsMenu();
                if(activity instanceof ActivityBrandedHome)
                {
                    ((ActivityBrandedHome) activity).onNavigationItemSelected(NavItem.CLOSED_DRAWER);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                activity.supportInvalidateOptionsMenu();
                // Login visibility is checked again on every open because the session can change
                // while the drawer is closed.
                if(UserSession.isLoggedIn(BaseNavigationDrawer.this.context))
                {
                    loginButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    loginButton.setVisibility(View.GONE);
                }
            }
        };
        // The toggle becomes the drawer's only listener, so any listener set earlier on this
        // DrawerLayout is replaced.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        homeButton = (TextView) activity.findViewById(R.id.drawer_button_home);
        libraryButton = (TextView) activity.findViewById(R.id.drawer_button_library);
        bookmarksButton = (TextView) activity.findViewById(R.id.drawer_button_bookmarks);

        homeButton.setOnClickListener(this);
        libraryButton.setOnClickListener(this);
        bookmarksButton.setOnClickListener(this);

        loginButton = (Button) activity.findViewById(R.id.drawer_button_login);
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.trackEvent(BaseNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "Login");
                if(UserSession.isLoggedIn(BaseNavigationDrawer.this.context))
                {
                    PopupLoginRegister.show(activity);
                }
                else
                {
                    loginButton.setVisibility(View.GONE);
                }
                drawerLayout.closeDrawers();
            }
        });

        activity.findViewById(R.id.drawer_button_voucher).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.trackEvent(BaseNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "Voucher");
                callback.onNavigationItemSelected(NavItem.VOUCHER);
                drawerLayout.closeDrawers();
            }
        });

        activity.findViewById(R.id.drawer_button_restore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.trackEvent(BaseNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "Restore");
                // The restore dialog receives the value of hasPrintSubscription at the moment of
                // the tap.
                ActivityCallbacks.newInstance(hasPrintSubscription).show(activity.getSupportFragmentManager(), "restoredialog");
                drawerLayout.closeDrawers();
            }
        });

        activity.findViewById(R.id.drawer_button_settings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.trackEvent(BaseNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "Settings");
                SettingsActivity.start(activity);
                drawerLayout.closeDrawers();
            }
        });

        activity.findViewById(R.id.drawer_button_help).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.trackEvent(BaseNavigationDrawer.this.context, "Navigation", "NavigationDrawer", "Help");
                String url;
                // The help page depends on the store the app is installed from, and the app's
                // title id is appended as a query parameter in both cases.
                if(AppUtils.isAmazon(activity))
                {
                    url = "http://www.magazines.example/information/android/androidamazon.aspx?titleid=" + AppHelper.getTitleId(activity);
                }
                else
                {
                    url = "http://www.magazines.example/information/android/androidgoogle.aspx?titleid=" + AppHelper.getTitleId(activity);
                }
                WebDialog.openUrl(activity, url);
                drawerLayout.closeDrawers();
            }
        });

        // These calls make the action bar home icon act as the drawer button; its taps arrive
        // through onHomeItemSelected.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);

        // Home starts highlighted; the login button is only made visible here, and otherwise keeps
        // the visibility set in the layout.
        selectNavItem(NavItem.HOME);
        if(UserSession.isLoggedIn(this.context))
        {
            loginButton.setVisibility(View.VISIBLE);
        }

    }

    public void openDrawer()
    {
        if(!drawerLayout.isDrawerOpen(leftDrawer))
        {
            drawerLayout.openDrawer(leftDrawer);
        }
    }

    public void closeDrawer()
    {
        if(drawerLayout.isDrawerOpen(leftDrawer))
        {
            drawerLayout.closeDrawer(leftDrawer);
        }
    }

    /**
     * Returns true only when the tap was the home icon and the drawer is enabled, so the activity
     * can pass all other menu items on to its own handling.
     */
    public boolean onHomeItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home && drawerEnabled)
        {
            // Handle drawer open/close logic
            if(drawerLayout.isDrawerOpen(leftDrawer))
            {
                drawerLayout.closeDrawer(leftDrawer);
            }
            else
            {
                drawerLayout.openDrawer(leftDrawer);
            }
            return true;
        }
        return false;
    }

    public void syncDrawerState()
    {
        // Brings the toggle's indicator into line with whether the drawer is currently open.
        drawerToggle.syncState();
    }

    public void handleConfigChange(Configuration newConfig)
    {
        // Forwards configuration changes so the toggle can reload its resources.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v)
    {
        if(v == homeButton)
        {
            AnalyticsTracker.trackEvent(this.context, "Navigation", "NavigationDrawer", "Home");
            callback.onNavigationItemSelected(NavItem.HOME);
        }
        else if(v == libraryButton)
        {
            AnalyticsTracker.trackEvent(this.context, "Navigation", "NavigationDrawer", "Library");
            callback.onNavigationItemSelected(NavItem.LIBRARY);
        }
        else if(v == bookmarksButton)
        {
            AnalyticsTracker.trackEvent(this.context, "Navigation", "NavigationDrawer", "Bookmarks");
            callback.onNavigationItemSelected(NavItem.BOOKMARKS);
        }
        // The drawer is closed after any click routed here, including a view that matches none of
        // the three buttons.
        drawerLayout.closeDrawers();
    }

    /**
     * Resetting all three buttons first ensures only one stays highlighted; for example, LIBRARY
     * after HOME re-enables home and disables library. Any value outside HOME, LIBRARY and
     * BOOKMARKS leaves all three reset.
     */
    public void selectNavItem(NavItem nav)
    {
        // Reset selected items
        resetItem(homeButton);
        resetItem(libraryButton);
        resetItem(bookmarksButton);
        // Elevation is cleared on every selection, whichever item is chosen.
        actionBar.setElevation(0f);


        switch(nav)
        {
            case HOME:
                highlightItem(homeButton);
                break;
            case LIBRARY:
                highlightItem(libraryButton);
                break;
            case BOOKMARKS:
                highlightItem(bookmarksButton);
                break;
        }

    }

    /**
     * Select/highlight a NavigationItem
     */
    protected void highlightItem(final TextView item)
    {
        item.setTextColor(context.getResources().getColor(R.color.app_brand_colour));
        // Disabling the highlighted button means a tap on the section already shown does nothing.
        item.setEnabled(false);
        item.setBackgroundColor(context.getResources().getColor(R.color.home_navigation_drawer_item_bgr_selected));
    }

    /**
     * Reset a NavigationItem to default
     */
    protected void resetItem(final TextView item)
    {
        int[] attrs = new int[]{android.R.attr.selectableItemBackground /* index 0 */};
        // Reads the theme's selectable-item background; the TypedArray must be recycled after use,
        // so the drawable is taken out first.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0 /* index */);
        ta.recycle();

        item.setTextColor(context.getResources().getColor(R.color.navigation_drawer_text));
        // A fresh drawable is fetched on every reset so buttons do not share one background
        // instance.
        item.setBackgroundDrawable(drawableFromTheme);
        item.setEnabled(true);
    }

    /**
     * Enables or disables the drawer; once disabled it is locked closed.
     *
     * @param enabled whether the drawer should be enabled.
     */
    public void setDrawerEnabled(boolean enabled)
    {
        // Only disabling has an effect: passing true sets the flag but does not unlock the drawer
        // or bring back the indicator.
        drawerEnabled = enabled;
        if(!enabled)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

}
