/*
 * Stores store prices for issues and subscriptions in the app's default shared preferences, with
 * one key per value built from a fixed prefix plus the issue SKU or subscription id. Each save
 * writes its values in one editor and commits synchronously, and each getter returns null or 0
 * when its key was never saved. Issue saves also write the human price under the bare SKU key,
 * which the one-SKU methods use, so both read paths see the same price.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PriceStorage {
    /**
     * Issue keys append the SKU to the prefix, so SKU abc is stored under keys such as
     * issuehumanprice_abc and issuepricemicros_abc.
     */
    private static final String ISSUE_HUMAN_PRICE_PREFIX = "issuehumanprice_";
    private static final String ISSUE_PRICE_MICROS_PREFIX = "issuepricemicros_";
    private static final String ISSUE_CURRENCY_LOCALE_PREFIX = "issuecurrencylocale_";

    /**
     * Subscription keys append the numeric id, so id 3 gives subhumanprice_3 and subpricemicros_3.
     */
    private static final String SUB_HUMAN_PRICE_PREFIX = "subhumanprice_";
    private static final String SUB_PRICE_MICROS_PREFIX = "subpricemicros_";
    private static final String SUB_CURRENCY_LOCALE_PREFIX = "subcurrencylocale_";

    public static void saveIssuePrice(Context context, String issueSku, String humanPrice, long priceInMicros, String currencyLocale) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(ISSUE_HUMAN_PRICE_PREFIX + issueSku, humanPrice);
        edit.putLong(ISSUE_PRICE_MICROS_PREFIX + issueSku, priceInMicros);
        edit.putString(ISSUE_CURRENCY_LOCALE_PREFIX + issueSku, currencyLocale);
        // The card screens read the bare key of saveSkuHumanPrice.
        edit.putString(issueSku, humanPrice);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        edit.commit();
    }

    public static String getIssueHumanPrice(Context context, String issueSku) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to a price that only the one-SKU lookups saved.
        return prefs.getString(ISSUE_HUMAN_PRICE_PREFIX + issueSku, prefs.getString(issueSku, null));
    }

    public static long getIssuePriceMicros(Context context, String issueSku) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no price was saved, which cannot be told apart from a saved price of 0.
        return prefs.getLong(ISSUE_PRICE_MICROS_PREFIX + issueSku, 0L);
    }

    public static String getIssueCurrencyLocale(Context context, String issueSku) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(ISSUE_CURRENCY_LOCALE_PREFIX + issueSku, null);
    }

    /**
     * Writes only the bare SKU key, so getIssueHumanPrice sees this price as its fallback while
     * the issue micros and currency locale stay unset.
     */
    public static void saveSkuHumanPrice(Context context, String sku, String price) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(sku, price);
        edit.commit();
    }

    /**
     * Reads the bare key written by saveSkuHumanPrice or saveIssuePrice, and returns null when
     * neither has run for this SKU.
     */
    public static String getSkuHumanPrice(Context context, String sku) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(sku, null);
    }

    /**
     * Unlike the issue save, nothing is written under a bare key, so getSkuHumanPrice never sees
     * subscription prices.
     */
    public static void saveSubscriptionPrice(Context context, int subscriptionID, String humanPrice, long priceInMicros, String currencyLocale) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(SUB_HUMAN_PRICE_PREFIX + subscriptionID, humanPrice);
        edit.putLong(SUB_PRICE_MICROS_PREFIX + subscriptionID, priceInMicros);
        edit.putString(SUB_CURRENCY_LOCALE_PREFIX + subscriptionID, currencyLocale);
        edit.commit();
    }

    public static String getSubscriptionHumanPrice(Context context, int subscriptionID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(SUB_HUMAN_PRICE_PREFIX + subscriptionID, null);
    }

    public static long getSubscriptionPriceMicros(Context context, int subscriptionID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(SUB_PRICE_MICROS_PREFIX + subscriptionID, 0L);
    }

    public static String getSubscriptionCurrencyLocale(Context context, int subscriptionID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(SUB_CURRENCY_LOCALE_PREFIX + subscriptionID, null);
    }
}
