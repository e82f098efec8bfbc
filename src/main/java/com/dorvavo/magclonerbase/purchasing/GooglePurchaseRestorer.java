package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerbase.billing.BillingHelper;
import com.dorvavo.magclonerbase.billing.BillingResult;
import com.dorvavo.magclonerbase.billing.Inventory;
import com.dorvavo.magclonerbase.billing.Purchase;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

import java.util.List;

/**
 * Restores Google Play purchases. It queries the inventory, registers every owned purchase with
 * the server, and hands the restored tier purchases to the PurchaseManager to be consumed once
 * every registration has reported back.
 */
public class GooglePurchaseRestorer {

    private static final String LOG_TAG = "GooglePurchasingRestore";

    private Context context;

    private PurchaseManager purchasing;

    /**
     * Number of registration callbacks still outstanding. It is set from the inventory size and counts
     * down once per callback; finishRestore runs when it reaches zero.
     */
    private int pendingCount;

    public static interface RestoreCallback {
        public void onRestoreComplete();
    }

    private RestoreCallback callback;

    public GooglePurchaseRestorer(Context c, PurchaseManager googlePurchasing, RestoreCallback callback) {
        this.context = c;
        this.purchasing = googlePurchasing;
        this.callback = callback;
    }

    public void restorePurchases() {
        purchasing.queryInventory(inventoryListener);
        DebugLog.verbose(LOG_TAG, "Getting purchases for restore");
        Toast.makeText(context, R.string.toast_restoring_purchases, Toast.LENGTH_LONG).show();
    }

    /**
     * Synchronized so the decrement and the zero check act as one step. Every result, success or
     * failure, counts toward completion, so a failed registration does not leave the restore
     * unfinished.
     */
    protected synchronized void onSinglePurchaseRestored(BillingResult result, Purchase info) {
        pendingCount--;
        DebugLog.verbose(LOG_TAG, "Restore single purchase complete");
        if (result.isSuccess()) {
            // Purchase restored
            if (info.getSku().startsWith("com.triactivemedia.tier")) {
                // Registered tier purchases are consumed, so the tier can be bought again
                if (purchasing != null) {
                    // Only SKUs with the tier prefix are queued here. Every other purchase stays
                    // owned in the store.
                    purchasing.addPendingPurchase(info);
                }
            }
        }
        // This check must come after the decrement. Otherwise the last callback would never see
        // zero.
        if (pendingCount == 0) {
            finishRestore();
        }
    }

    private void finishRestore() {
        DebugLog.verbose(LOG_TAG, "Restore all purchases complete");
        // Pending tier purchases are flushed once, after every registration has answered.
        purchasing.flushPendingPurchases();
        Toast.makeText(context, R.string.toast_restore_complete, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onRestoreComplete();
        }
    }

    private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            // On failure pendingCount is left as it was, and neither finishRestore nor the restore
            // callback is called.
            if (result.isFailure()) {
                //Failed to query inventory
                DialogHelper.dismissProgress();
                DialogHelper.showWarningDialog(context);
            } else {
                List<Purchase> purchases = inv.getAllPurchases();
                // The count is set before any registration starts, so an early callback cannot count
                // down from a stale value.
                pendingCount = purchases.size();

                // With an empty inventory no registration callback will ever arrive, so the restore has
                // to finish here.
                if (pendingCount == 0) {
                    DebugLog.verbose(LOG_TAG, "No purchases to restore");
                    finishRestore();
                } else {
                    DebugLog.verbose(LOG_TAG, "Restoring " + pendingCount + " purchases");
                    for (final Purchase p : purchases) {
                        // Issues and subscriptions stay owned in the store; the server answer
                        // decides what they unlock.
                        purchasing.registerPurchase(p, new Response.Listener<BaseJsonResponse>() {
                            @Override
                            public void onResponse(BaseJsonResponse response) {
                                onSinglePurchaseRestored(new BillingResult(response != null && response.success ? BillingHelper.BILLING_RESPONSE_RESULT_OK : 6, "Registered"), p);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                onSinglePurchaseRestored(new BillingResult(6, "Registration failed"), p);
                            }
                        });
                    }
                }
            }
        }
    };
}
