/*
 * Wraps the in-app billing service behind setup, purchase, inventory and consume calls that each
 * report through a listener posted to the main looper. startSetup must succeed first, because
 * every other operation checks setupDone and throws IllegalStateException without it. The purchase
 * flow, inventory query and consume share one busy flag, which is set by flagStartAsync and
 * cleared by flagEndAsync before the result is posted. Inventory and consume work on a new thread,
 * while a purchase calls the service on the caller's thread and only its answer is posted.
 */
package com.dorvavo.magclonerbase.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.dorvavo.magclonerreader.datamodel.Issue;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3). Setup, purchases, inventory queries
 * and consumes answer through their listeners on the UI thread; queries and consumes run on a
 * background thread, and only one asynchronous operation runs at a time.
 */
public class BillingHelper {

    /**
     * Codes 0 and 1 are service response codes; the negative ones are the helper's own and never
     * come from the service.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "BillingHelper";
    private static final int API_VERSION = 3;

    private final Context context;
    /**
     * Bound to the main looper, so every listener runs on the UI thread whichever thread finished
     * the work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private boolean debugLogging;
    private boolean setupDone;
    private boolean subscriptionsSupported;
    private boolean asyncInProgress;
    /**
     * Starts empty so that the message in flagStartAsync and the debug log always have text to
     * show.
     */
    private String asyncOperation = "";

    public interface SetupFinishedListener {
        void onBillingSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * A flow started here answers through the two-argument onPurchaseFinished; the three-argument
     * one carries the issue bought where the caller knows it.
     */
    public interface PurchaseEventListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
        void onPurchaseFinished(BillingResult result, Purchase purchase, Issue issue);
        void onPurchaseConsumed(BillingResult result, Purchase purchase);
    }

    public interface ConsumeMultiListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    /**
     * @param base64PublicKey the app's licence key, which Play's signatures are made for; the
     *                        server checks the purchases it is sent, so it is not used here.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * The support check runs on the calling thread, and only the listener call is posted.
     */
    public void startSetup(final SetupFinishedListener listener) {
        service = InAppBillingService.getInstance();
        final String packageName = context.getPackageName();
        final int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            // Subscriptions are checked only once in-app billing is supported; this flag later
            // gates subscription purchases and the subscription parts of inventory queries.
            subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
            setupDone = true;
        } else {
            // On failure setupDone stays false, so any later operation throws
            // IllegalStateException.
            service = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(response == BILLING_RESPONSE_RESULT_OK
                        ? new BillingResult(response, "Setup successful.")
                        : new BillingResult(response, "Error checking for billing v3 support."));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseEventListener listener, String payload) {
        launchPurchaseFlow(sku, ITEM_TYPE_INAPP, listener, payload);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseEventListener listener, String payload) {
        launchPurchaseFlow(sku, ITEM_TYPE_SUBS, listener, payload);
    }

    /**
     * The activity and request code of the public overloads are not passed on, because the answer
     * comes back in the returned bundle rather than as an activity result.
     */
    private void launchPurchaseFlow(String sku, String itemType, final PurchaseEventListener listener, String payload) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        if (itemType.equals(ITEM_TYPE_SUBS) && !subscriptionsSupported) {
            // The flag is cleared before returning, or every later operation would throw as
            // already in progress.
            flagEndAsync();
            deliver(listener, new BillingResult(-1009, "Subscriptions are not available."), null);
            return;
        }
        logDebug("Launching purchase flow for " + sku);
        Bundle answer = service.purchase(API_VERSION, context.getPackageName(), sku, itemType, payload);
        int response = answer.getInt("RESPONSE_CODE");
        // The flag is cleared before the result is posted, so a listener can start the next
        // operation from its callback.
        flagEndAsync();
        // The service's code 1 is mapped to the helper's own -1005, any other nonzero code is
        // passed through, and unparsable data gives -1002.
        if (response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            deliver(listener, new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            deliver(listener, new BillingResult(response, "Unable to buy item (response: " + response + ")"), null);
        } else {
            try {
                Purchase purchase = new Purchase(itemType, answer.getString("INAPP_PURCHASE_DATA"), answer.getString("INAPP_DATA_SIGNATURE"));
                deliver(listener, new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                deliver(listener, new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
    }

    /**
     * Calls only the two-argument onPurchaseFinished, and the purchase is null on every failure.
     */
    private void deliver(final PurchaseEventListener listener, final BillingResult result, final Purchase purchase) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * Purchases answer in-process through their listeners, so no activity result belongs to
     * billing.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(InventoryListener listener) {
        // Fetches owned purchases only, with no SKU details.
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Finds the purchases owned and, when querySkuDetails is set, the details of the given SKUs of
     * both item types.
     * @throws IllegalStateException while another asynchronous operation runs
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (subscriptionsSupported) {
                        queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    // The same SKU list is asked for under both item types; details are fetched
                    // only when querySkuDetails is set and the list is non-null.
                    if (querySkuDetails && moreSkus != null) {
                        querySkuDetails(inventory, ITEM_TYPE_INAPP, moreSkus);
                        if (subscriptionsSupported) {
                            querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSkus);
                        }
                    }
                } catch (JSONException e) {
                    // Any parse error discards the whole inventory, so the listener receives null
                    // and must check the result before using it.
                    result = new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                    inventory = null;
                }
                // Cleared on the worker thread before posting, so the listener may start another
                // operation right away.
                flagEndAsync();
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    private void queryPurchases(Inventory inventory, String itemType) throws JSONException {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists are read index by index, so the signature at i belongs to the data at i.
        // Inventory keys purchases by SKU, so a later purchase of the same SKU replaces an earlier
        // one.
        for (int i = 0; i < data.size(); i++) {
            inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
        }
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
    }

    /**
     * Wraps the purchase in a one-item list so that the single-listener path can read index 0 of
     * the results.
     */
    public void consumeAsync(final Purchase purchase, final PurchaseEventListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        consumeAsync(purchases, listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, ConsumeMultiListener listener) {
        consumeAsync(purchases, null, listener);
    }

    private void consumeAsync(final List<Purchase> purchases, final PurchaseEventListener singleListener, final ConsumeMultiListener multiListener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BillingResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // Consumes run one after another on this thread. A failed consume does not
                    // stop the loop, and each purchase gets its own result in the same order.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    results.add(new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku()));
                }
                flagEndAsync();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // At most one of the two listeners is non-null, because each public
                        // overload passes null for the other.
                        if (singleListener != null) {
                            singleListener.onPurchaseConsumed(results.get(0), purchases.get(0));
                        }
                        if (multiListener != null) {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Not synchronized; it only reads the flag that startSetup and dispose write.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized with flagEndAsync so that the check and the set cannot interleave between the
     * UI and worker threads; a second start before the end throws IllegalStateException naming
     * both operations.
     */
    private synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Public, so a caller can clear the busy flag itself.
     */
    public synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * After this, every operation throws IllegalStateException until startSetup runs again; the
     * busy flag is left as it is.
     */
    public void dispose() {
        setupDone = false;
        service = null;
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }
}
