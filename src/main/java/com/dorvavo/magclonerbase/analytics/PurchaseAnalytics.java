/*
 * Reports completed Google Play purchases to the reader's static tracker under the Purchases
 * category, from one lazily created singleton that holds the application context. Each event label
 * ends with the purchase's SKU and order id, with an optional prefix drawn from the subscription
 * info or the issue.
 */
package com.dorvavo.magclonerbase.analytics;

import android.content.Context;

import com.dorvavo.magclonerbase.billing.Purchase;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;

/**
 * Reports completed Google Play purchases, with their SKU and order, to the reader's analytics
 * tracker.
 */
public class PurchaseAnalytics {

    private static final String CATEGORY = "Purchases";

    private static PurchaseAnalytics instance;

    private final Context context;

    /**
     * Synchronized lazy creation. Later contexts are ignored once the instance exists.
     */
    public static synchronized PurchaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    private PurchaseAnalytics(Context context) {
        this.context = context;
    }

    public void trackCreditSubscription(SubsInfoAppData subsInfo, Purchase purchase) {
        // With 12 issues, SKU "s" and order "o", the label is "12 Issues - s - o"; a null subsInfo
        // leaves just "s - o".
        AnalyticsTracker.trackEvent(context, CATEGORY, "Credit Subscription",
                (subsInfo != null ? subsInfo.NumberOfIssues + " Issues - " : "") + label(purchase));
    }

    public void trackAutoSubscription(SubsInfoAppData subsInfo, Purchase purchase) {
        AnalyticsTracker.trackEvent(context, CATEGORY, "Auto Subscription",
                (subsInfo != null ? subsInfo.NumberOfMonths + " Months - " : "") + label(purchase));
    }

    /** The issue is null where the purchase flow does not know it. */
    public void trackIssuePurchase(Issue issue, Purchase purchase) {
        AnalyticsTracker.trackEvent(context, CATEGORY, "Issue",
                (issue != null ? issue.getName() + " - " : "") + label(purchase));
    }

    /**
     * The purchase must be non-null, since it is read without a check and a null one throws to the
     * caller.
     */
    private static String label(Purchase purchase) {
        return purchase.getSku() + " - " + purchase.getOrderId();
    }
}
