/*
 * Fills flag, language and new-flag views used by magazine list items.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.views.FlagView;

import java.util.Locale;

public class PmViewHelpers {

    public static void loadFlag(Context context, String countryCode, ImageView image) {
        try {
            // The drawable is looked up by the name "flag_" plus the country code, and
            // getIdentifier returns 0 when nothing matches.
            int id = context.getResources().getIdentifier("flag_" + countryCode, "drawable", context.getPackageName());
            image.setImageResource(id);
            image.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setLanguageLabel(String countryCode, String languageCode, TextView textView) {
        if (countryCode != null && languageCode != null) {
            // getDisplayLanguage names the language in the default locale, so languageCode "fr"
            // shows ": French" on an English device.
            Locale loc = new Locale(languageCode, countryCode);
            String language = loc.getDisplayLanguage();
            textView.setText(": " + language);
        }
    }

    /**
     * Only newFlag is read, and it is hidden whenever it is non-null.
     */
    public static void hideNewFlag(boolean isIssue, Context context, int id, int pricingTier, FlagView newFlag) {
        if (newFlag != null) {
            newFlag.setVisibility(View.GONE);
        }
    }

}
