package com.dorvavo.magclonerbase.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvavo.magclonerreader.util.PrefsStore;

public class AppPreferences extends PrefsStore {

    private static final String SHOW_NAV_DRAWER_KEY = "prefsshouldshownavdrawer";

    private static final String ANIMATE_SPECIALS_KEY = "prefsshouldanimatespecials";

    /**
     * Gets and consumes the showNavDrawer if set on the app.
     *
     * @return True if the drawer should be showns else false.
     */
    public static boolean consumeShowNavDrawerFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        boolean showNavDrawer = prefs.getBoolean(SHOW_NAV_DRAWER_KEY, true);

        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(SHOW_NAV_DRAWER_KEY, false);
        editor.commit();

        return showNavDrawer;
    }

    /**
     * Get and consumes the animateSpecials flag if set on the app.
     *
     * @return Tru if the specials banners should be animated else false.
     */
    public static boolean consumeAnimateSpecialsFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        boolean animateSpecials = prefs.getBoolean(ANIMATE_SPECIALS_KEY, true);

        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(ANIMATE_SPECIALS_KEY, false);
        editor.commit();

        return animateSpecials;
    }
}
