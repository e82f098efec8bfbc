package com.dorvavo.magclonerbase.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvavo.magclonerbase.pm.util.DeepLinks;
import com.dorvavo.magclonerreader.datamodel.Magazine;

/**
 * Keeps the referrer the store hands the app at install time. A referrer that carries a magazine
 * (the payload of the app's deep links) names the magazine the user came for.
 */
public class InstallReferrer extends BroadcastReceiver {

    private static final String PREFS = "installreferrer";
    private static final String KEY_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_REFERRER, intent.getStringExtra(KEY_REFERRER)).commit();
    }

    /**
     * @return the magazine of the install referrer, or null when it names none
     */
    public static Magazine getReferredMagazine(Context context) {
        String referrer = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, null);
        return referrer == null ? null : DeepLinks.decodeMagazine(referrer);
    }

    /**
     * Drops the stored referrer, so its magazine is offered on one start only.
     */
    public static void forget(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REFERRER).commit();
    }
}
