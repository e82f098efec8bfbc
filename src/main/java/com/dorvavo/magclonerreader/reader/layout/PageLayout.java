package com.dorvavo.magclonerreader.reader.layout;

import android.content.Context;
import android.content.res.Configuration;

import com.dorvavo.magclonerreader.util.PrefsStore;

/**
 * The reader's page layout: one page in portrait; in landscape one page, or two side by side when
 * the user chose double pages.
 */
public class PageLayout {

    public enum LayoutMode {
        PORTRAIT, LANDSCAPE_SINGLE_PAGE, LANDSCAPE_DOUBLE_PAGE
    }

    public static LayoutMode getLayoutMode(Context context) {
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return LayoutMode.PORTRAIT;
        }
        return PrefsStore.isDoublePageLandscape(context) ? LayoutMode.LANDSCAPE_DOUBLE_PAGE : LayoutMode.LANDSCAPE_SINGLE_PAGE;
    }
}
