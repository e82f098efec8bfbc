package com.dorvavo.magclonerbase.ui.navigation;

/**
 * The host of a navigation drawer, told which drawer entry was chosen.
 */
public interface NavigationCallback
{
    boolean onNavigationItemSelected(BaseNavigationDrawer.NavItem item);
}
