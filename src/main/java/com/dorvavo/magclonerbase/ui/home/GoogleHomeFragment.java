/*
 * Connects the store home screen to Google in-app billing through the shared PurchaseManager.
 * setUpPurchaseManager fetches it when needed and again on each resume. Issue and subscription
 * price refreshes ask the manager for SKU details. The inventory callbacks copy each returned
 * price, micros value and currency locale into the matching issues or subscription objects, save
 * them to PriceStorage and redraw the UI. Subscription refreshes first apply the prices cached in
 * PriceStorage, so the last known values show before the live query. Purchases and restores go
 * through the same manager, and activity results are offered to its billing helper before falling
 * back to the base fragment.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.content.Intent;
import android.util.Log;

import com.dorvavo.magclonerbase.billing.Inventory;
import com.dorvavo.magclonerbase.billing.SkuDetails;
import com.dorvavo.magclonerbase.purchasing.GooglePurchaseRestorer;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PurchaseController.PurchaseControllerListener;
import com.dorvavo.magclonerbase.purchasing.PurchaseManager;
import com.dorvavo.magclonerbase.push.google.GcmRegistrar;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;

public class GoogleHomeFragment extends HomeFragmentBase implements
        PurchaseManager.PurchasingListener, PurchaseControllerListener {

    private static final String LOG_TAG = "GoogleHome";
    private PurchaseManager billingManager;

    @Override
    protected void purchaseIssueWithSubscription(Issue issue) {
        if (billingManager == null) {
            setUpPurchaseManager();
        }
        billingManager.buyIssue(true, issue);
    }

    @Override
    protected void setUpPush() {
        // setup Google Cloud Messaging
        // HomeFragmentBase calls this only on a fresh start, so registration does not rerun when
        // saved state is restored.
        new GcmRegistrar(this.getActivity()).register();
    }

    /**
     * This store has no automatic restore on a fresh start. Restores here begin from
     * onSubscriptionError.
     */
    @Override
    protected void restoreIfNeeded() {}

    @Override
    protected void refreshIssuePrices(){
        super.refreshIssuePrices();
        // With the special-store flag set, only the base-class refresh runs.
        if (!AppHelper.hasSpecialStoreFlag(context)) {
            DebugLog.verbose("GoogleHome", "Starting get issue prices");

            if (billingManager == null) {
                setUpPurchaseManager();
            }

            // Unlike the Amazon screen, the manager receives the whole issues list, not a filtered
            // set of SKUs.
            billingManager.loadIssueInAppDetails(issues);
        }
    }

    @Override
    protected void refreshSubscriptionPrices(){
        if (subscriptions != null) {
            try {
                // Cached values are read by SubscriptionId, the same key onSubscriptionInventory
                // saves under. If this step throws, the error is logged and the live query below
                // still runs.
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()){
                    subsObject.humanPrice = PriceStorage.getSubscriptionHumanPrice(context, subsObject.SubscriptionId);
                    subsObject.priceMicros = PriceStorage.getSubscriptionPriceMicros(context, subsObject.SubscriptionId);
                    subsObject.currencyLocale = PriceStorage.getSubscriptionCurrencyLocale(
                            context, subsObject.SubscriptionId);
                }

                updateSubscriptionUi();
            } catch (Exception ex){
                ex.printStackTrace();
            }

            if (billingManager == null) {
                setUpPurchaseManager();
            }
            // The live query covers every subscription, not only the first.
            billingManager.querySubscriptionSkus(subscriptions.getSubsInfoAppData());
        }
    }

    private void setUpPurchaseManager() {
        // The shared manager takes this screen and its activity on every call, including each resume.
        billingManager = PurchaseManager.getInstance(context, null, getActivity(), this, this, null);
    }

    @Override
    public void onSubscriptionSelected(SubsInfoAppData sub) {
        if (billingManager == null) {
            setUpPurchaseManager();
        }
        // Auto-renewable subscriptions use the plain subscription setup. All others are set up
        // together with the current magazine.
        if (sub.IsAutorenewable) {
            billingManager.onSubscriptionSetup(sub);
        } else {
            billingManager.onSubscriptionMagazineSetup(sub, magazine);
        }
    }

    @Override
    public void onSubscriptionError() {
        if (!AppUtils.isOnline(context)) {
            DialogHelper.showNoConnectionToast(context);
        } else {
            if (billingManager == null) {
                setUpPurchaseManager();
            }
            // Issues are reloaded with both flags true once the restore reports completion.
            billingManager.restorePurchases(new GooglePurchaseRestorer.RestoreCallback() {
                @Override
                public void onRestoreComplete() {
                    reloadIssues(true, true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpPurchaseManager();
    }

    @Override
    public void buyIssue(Issue issue) {
        if (billingManager == null) {
            setUpPurchaseManager();
        }
        billingManager.handleIssuePurchase(context, issue, issue.getAndroidInAppPurchaseString());
    }

    @Override
    public void onItemAlreadyOwned() {
        // An already-owned item is treated as a restore trigger, which restores when online and
        // otherwise shows the no-connection toast.
        onSubscriptionError();
    }

    @Override
    public void onIssueInventory(Inventory inventory) {
        try {
            DebugLog.verbose(LOG_TAG, "Recieved IAP inventory");
            // The whole pass is skipped if inventory or issues is null. Each issue is looked up by
            // its Android in-app purchase string, and an issue without details keeps its current
            // price.
            if (inventory != null && issues != null) {
                DebugLog.verbose(LOG_TAG, "Looping through IAPs and issues");
                for (Issue issue : issues) {
                    SkuDetails skuDetails = inventory.getSkuDetails(issue.getAndroidInAppPurchaseString());
                    if (skuDetails != null) {
                        issue.setHumanPrice(skuDetails.getPrice());
                        issue.setPriceMicros(skuDetails.getPriceMicros());
                        issue.setCurrencyLocale(skuDetails.getCurrencyLocale());
                        PriceStorage.saveIssuePrice(context, issue.getAndroidInAppPurchaseString(),
                                skuDetails.getPrice(), skuDetails.getPriceMicros(), skuDetails.getCurrencyLocale());
                    }
                }
                bindLatestIssue();
                buildIssueLists();
                updateSubscriptionUi();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscriptionInventory(Inventory inventory) {
        DebugLog.verbose(LOG_TAG, "Recieved Subscription inventory");
        if (inventory != null){
            try {
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    // Subscriptions are matched by InAppPurchaseString but saved by
                    // SubscriptionId.
                    SkuDetails skuDetails = inventory.getSkuDetails(subsObject.InAppPurchaseString);
                    if (skuDetails != null) {
                        subsObject.humanPrice = skuDetails.getPrice();
                        subsObject.priceMicros = skuDetails.getPriceMicros();
                        subsObject.currencyLocale = skuDetails.getCurrencyLocale();
                        PriceStorage.saveSubscriptionPrice(context, subsObject.SubscriptionId,
                                                    skuDetails.getPrice(), skuDetails.getPriceMicros(), skuDetails.getCurrencyLocale());
                    }
                }
                updateSubscriptionUi();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GoogleHomeFragment", "onActivityResult(" + requestCode + "," +
                resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        try {
            if (billingManager == null) {
                setUpPurchaseManager();
            }
            // Any exception, including one raised while fetching the manager, also sends the
            // result to the base fragment's handler.
            if (!billingManager.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("billing", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception ex){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
