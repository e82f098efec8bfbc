/*
 * Connects the app's purchase flow to the Amazon in-app purchasing API. The constructor registers
 * an observer that reports back to this object as its PurchaseListener. Item data and
 * purchase-state changes are passed on to a second listener, while receipts trigger success
 * handling and analytics. Purchases, restores and item lookups start through static
 * PurchasingManager calls, and the loading dialog shown before them is dismissed when the observer
 * signals readiness or a state change.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerbase.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DialogHelper;

import java.util.Set;

public class AmazonPurchaseManager extends PurchaseController implements PurchaseListener {

    private PurchaseListener purchaseActivityListener;


    public AmazonPurchaseManager(Context context, AnalyticsLogger tracker,
                                 PurchaseControllerListener listener,
                                 PurchaseListener purchaseListener,
                                 final AmazonPurchasingObserver.UserIdListener registerListener){
        this.context = context;
        this.tracker = tracker;
        this.listener = listener;
        this.purchaseActivityListener = purchaseListener;

        // Registered last so the observer is created only after the fields it may call back into
        // are assigned.
        PurchasingManager.registerObserver(new AmazonPurchasingObserver(context, this, tracker, registerListener));
    }

    /**
     * Results come back asynchronously through the registered observer, not as a return value.
     */
    public void requestItemData(Set<String> productSkus){
        PurchasingManager.initiateItemDataRequest(productSkus);
    }

    public void requestItemDataForSkus(Set<String> productSkus){
        PurchasingManager.initiateItemDataRequest(productSkus);
    }

    /**
     * Treats a subscription error as a restore by requesting every purchase update from the
     * beginning, so past receipts are replayed through the observer.
     */
    @Override
    public void onSubscriptionError() {
        // Show the loading message
        DialogHelper.showLoading(context);

        // Track restore purchase
        if (tracker!= null)
            tracker.trackRestorePurchases();

        // Call purchase updates on Amazon
        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
    }

    /**
     * If the parent returns true, no Amazon request is made; otherwise the issue's own Amazon SKU
     * is requested, and the sku argument is not used on this path.
     */
    @Override
    public boolean handleIssuePurchase(Context context, Issue issue, String sku) {
        // Pass to parent to let it track purchase events
        if (super.handleIssuePurchase(context, issue, sku))
            return true;

        try{
            // Show loading message
            DialogHelper.showLoading(context);

            // Start the purchase event
            PurchasingManager.initiatePurchaseRequest(issue.getAmazonSku());

            Log.v("AmazonIAP", "Start issue purchase: "+issue.getAmazonSku());

        }catch(Exception e){
            e.printStackTrace();
        }

        // Returns true even if starting the request threw, so callers treat the issue as handled
        // either way.
        return true;
    }



    @Override
    public void onSubscriptionMagazineSetup(SubsInfoAppData subsInfoAppData, Magazine currentMagazine) {

    }

    @Override
    public void onSubscriptionSetup(SubsInfoAppData subsInfo) {

        // Connectivity is checked before the null check, so an offline user sees the toast even
        // without subscription info.
        if (!AppUtils.isOnline(context)){
            DialogHelper.showNoConnectionToast(context);
            return;
        }

        // Don't do anything if the subscription info is null
        if (subsInfo == null)
            return;

        // Get the sku
        final String sku = getSubscriptionSku(subsInfo);
        PurchasingManager.initiatePurchaseRequest(sku);
    }

    /**
     * Unexcluded packages use the raw purchase string; others get the package name as a prefix,
     * e.g. package com.example.app and string monthly give com.example.app.monthly.
     */
    public String getSubscriptionSku(SubsInfoAppData currentSubscription){
        if (AppHelper.isNonExcludedPackage(context))
            return currentSubscription.InAppPurchaseString;
        else
            return context.getPackageName()+"."+currentSubscription.InAppPurchaseString;
    }

    @Override
    public void onItemData(ItemDataResponse itemDataResponse) {
        purchaseActivityListener.onItemData(itemDataResponse);
    }

    @Override
    public void onReceipt(Receipt receipt) {

        // The item type is only logged; success handling and tracking run whatever the type.
        if (receipt.getItemType() != Item.ItemType.SUBSCRIPTION) {
            Log.e("AmazonPurchasing", "Error completing subscription purchase");
        }

        // Show that purchase is successful
        showAutoSubscriptionSuccess(context, true);

        AnalyticsTracker.getInstance(context).trackReceipt(receipt);
    }

    @Override
    public void onReceiptForIssue(Receipt receipt, Issue issue) {

        if (receipt.getItemType() != Item.ItemType.ENTITLED) {
            Log.e("AmazonPurchasing", "Error completing issue purchase");
        }

        // Reports the issue purchase to the parent's result handler with a null first argument.
        onIssuePurchaseResult(null, true, false, false, true, issue);

        AnalyticsTracker.getInstance(context).trackIssueReceipt(issue, receipt);
    }

    @Override
    public void onPurchaseReady() {
        DialogHelper.dismissProgress();
    }

    @Override
    public void onPurchaseStateChanged(boolean restoreInProgress) {

        // Forwards first, then dismisses the loading dialog opened by a purchase or restore.
        purchaseActivityListener.onPurchaseStateChanged(restoreInProgress);


        // Dismiss progress dialog
        DialogHelper.dismissProgress();
    }
}
