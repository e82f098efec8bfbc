/*
 * Fronts a PurchaseManager so screens can query tier prices, restore purchases, buy issues and
 * subscriptions, and pass on billing activity results without checking billing support themselves.
 * Support is read once in the constructor. When billing is unsupported, no manager is obtained,
 * every method does nothing, and handleActivityResult returns false.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.AppUtils;

import java.util.ArrayList;

public class PurchaseFlow {

    private Activity activity;
    private Context context;
    private AnalyticsLogger tracker;
    private PurchaseManager.PurchasingListener purchasingListener;
    private PurchaseController.PurchaseControllerListener purchaseCompleteListener;
    private PurchaseManager.SetupListener setupListener;
    /**
     * Fixed at construction; while it is true, delegate stays null and no method touches it.
     */
    private boolean unsupported;
    private PurchaseManager delegate;

    public PurchaseFlow(final Context context, final AnalyticsLogger tracker, final Activity parentActivity,
                        final PurchaseManager.PurchasingListener purchasingListener, final PurchaseController.PurchaseControllerListener onPurchaseComplete, final PurchaseManager.SetupListener setupListener) {
        this.context = context;
        this.tracker = tracker;
        this.activity = parentActivity;
        this.purchasingListener = purchasingListener;
        this.purchaseCompleteListener = onPurchaseComplete;
        this.setupListener = setupListener;

        unsupported = AppUtils.isBillingUnsupported(context);
        if (!unsupported) {
            // Obtained from PurchaseManager.getInstance, with every listener passed on.
            delegate = PurchaseManager.getInstance(this.context, this.tracker, this.activity, this.purchasingListener, this.purchaseCompleteListener, this.setupListener);
        }
    }

    public void queryTierPrices() {
        if (!unsupported) {
            delegate.queryTierPrices();
        }
    }

    public void restorePurchases(GooglePurchaseRestorer.RestoreCallback callback) {
        if (!unsupported) {
            delegate.restorePurchases(callback);
        }
    }

    public void purchaseIssue(final Issue issue) {
        if (!unsupported) {
            // The issue's Android in-app purchase string is passed as the store product id.
            delegate.handleIssuePurchase(context, issue, issue.getAndroidInAppPurchaseString());
        }
    }

    public void purchaseSubscription(final Context context, final ArrayList<SubsInfoAppData> subsInfo, final Magazine magazine) {
        if (!unsupported) {
            // Passes both the context argument and the activity given at construction, which may
            // be different objects.
            delegate.showSubscriptionDialog(context, subsInfo, magazine, activity);
        }
    }

    public boolean handleActivityResult(int code, int resultCode, Intent data) {
        // No billing delegate exists when billing is unsupported
        if (unsupported) {
            // False tells the caller that the result was not handled here as a billing result.
            return false;
        }
        // Otherwise the result goes straight to the manager's billing helper, and its answer is
        // returned.
        return delegate.billingHelper.handleActivityResult(code, resultCode, data);
    }
}
