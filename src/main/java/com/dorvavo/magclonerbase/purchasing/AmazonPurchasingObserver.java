/*
 * Bridges the Amazon in-app purchasing SDK callbacks to the app's server and to a
 * PurchaseListener. When the SDK reports it is available, a user id request is sent, and its
 * answer is handed to the UserIdListener from a background task. A single purchase response is
 * fulfilled by registering the receipt through MagazineApi and reporting the outcome to the
 * callback. A purchase updates response fulfills every returned receipt and counts the server
 * answers until all have arrived. Item data responses are logged and forwarded, and queued
 * analytics events are sent after the logging.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.dorvavo.magclonerreader.util.DebugLog;

import java.util.Map;
import java.util.Set;

public class AmazonPurchasingObserver extends BasePurchasingObserver {

    private static final String LOG_TAG = "Amazon-IAP";

    /**
     * Number of receipts returned by the last purchase updates response; the restore finishes when
     * completedCount equals it.
     */
    private int expectedCount;
    /**
     * Counts server answers for restored receipts, successful or not; it changes only through the
     * synchronized recordFulfillment.
     */
    private int completedCount;
    /**
     * Receives purchase, item data and restore outcomes; where a call is guarded, a null callback
     * just silences that outcome.
     */
    private final PurchaseListener callback;
    private Context context;
    private AnalyticsLogger tracker;
    /**
     * Gets the Amazon user id after a successful user id request; when null, the id is dropped.
     */
    private UserIdListener listener;

    public static interface UserIdListener {
        public void onUserIdReceived(String userId);
    }

    public AmazonPurchasingObserver(Context context, PurchaseListener callback, AnalyticsLogger tracker, UserIdListener listener) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.tracker = tracker;
        this.listener = listener;
    }

    /**
     * First step of the SDK flow: the user id request started here is answered asynchronously
     * through onGetUserIdResponse, and the sandbox flag is only logged.
     */
    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        Log.v(LOG_TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
        PurchasingManager.initiateGetUserIdRequest();
    }

    /**
     * The response is resolved in UserIdTask's doInBackground, so UserIdListener is called from a
     * background thread, not the main thread.
     */
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        Log.v(LOG_TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
        Log.v(LOG_TAG, "RequestId:" + getUserIdResponse.getRequestId());
        Log.v(LOG_TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
        new UserIdTask().execute(getUserIdResponse);
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        // Logs the items and sends the analytics events queued so far.
        new ItemDataTask().execute(itemDataResponse);
        Log.v(LOG_TAG, "onItemDataResponse recieved");
        Log.v(LOG_TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        Log.v(LOG_TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());

        // Runs right after ItemDataTask is started, so the callback may receive the items before
        // or while they are being logged.
        callback.onItemData(itemDataResponse);
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        Log.v(LOG_TAG, "onPurchaseResponse recieved");
        Log.v(LOG_TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());

        // Shown before fulfillment starts; handlePurchaseResponse and the single-purchase server
        // answers do not dismiss it themselves.
        DialogHelper.showLoading(context);

        // need to fulfill
        handlePurchaseResponse(purchaseResponse);
    }

    /**
     * Handle a purchase response for a purchase request.
     *
     * @param purchaseResponse containing the response data of purchase.
     */
    private void handlePurchaseResponse(PurchaseResponse purchaseResponse) {
        Receipt receipt = purchaseResponse.getReceipt();

        switch (purchaseResponse.getPurchaseRequestStatus()) {
            // A successful purchase is sent to the server with restoring set to false, so its
            // answer goes to the callback directly and not to the restore counters.
            case SUCCESSFUL:
                //Do the fulfillment stuff
                String purchaseSku = receipt.getSku();
                fulfillReceipt(receipt, purchaseSku, false);
                break;

            case FAILED:
                Log.v(LOG_TAG, "Failed purchase for request");
                if (receipt != null) {
                    // Failure tracking depends on item type: an entitled item records both a
                    // purchase failure for its SKU and a subscribe failure, a subscription records
                    // only the subscribe failure, and a consumable records nothing.
                    switch (receipt.getItemType()) {
                        case ENTITLED:
                            tracker.trackPurchaseFailed(receipt.getSku());
                            tracker.trackSubscribeFailed();
                            break;
                        case SUBSCRIPTION:
                            tracker.trackSubscribeFailed();
                            break;
                        case CONSUMABLE:
                            break;
                    }
                }
                if (callback != null) {
                    callback.onPurchaseReady();
                }
                break;

            // An invalid SKU ends the same way as a failed purchase, with onPurchaseReady.
            case INVALID_SKU:
                Log.v(LOG_TAG, "Invalid Sku for request ");
                if (callback != null) {
                    callback.onPurchaseReady();
                }
                break;
            // An item that is already owned is reported as a subscription error rather than
            // through onPurchaseReady.
            case ALREADY_ENTITLED:
                if (callback != null) {
                    callback.onSubscriptionError();
                }
                break;
            // Any other status is ignored, so no callback fires for it.
            default:
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        handlePurchaseUpdates(purchaseUpdatesResponse);
    }

    /**
     * Handle the purchase updates response for a purchase updates request.
     *
     * @param purchaseUpdatesResponse containing the response data of purchase.
     */
    private void handlePurchaseUpdates(PurchaseUpdatesResponse purchaseUpdatesResponse) {

        // Each receipt here is fulfilled with restoring set to true, so completion is counted
        // across all receipts rather than reported one by one.
        final Set<Receipt> receipts = purchaseUpdatesResponse.getReceipts();

        // Set before any fulfillment starts, so an early server answer is compared against the new
        // total.
        expectedCount = receipts.size();
        DebugLog.verbose(LOG_TAG, "Receipts to fulfill: " + expectedCount);

        // With no receipts, no server answer would ever call checkAllFulfilled, so the restore
        // ends here and reports the state change with false instead of true.
        if (expectedCount == 0) {
            if (callback != null) {
                callback.onPurchaseStateChanged(false);
            }
            DialogHelper.dismissProgress();
            return;
        }

        for (final Receipt r : receipts) {
            fulfillReceipt(r, r.getSku(), true);
        }

    }

    /**
     * Registers one receipt with the server. With restoring false, the answer goes to the
     * callback: onReceiptForIssue or onReceipt on success, and onPurchaseReady on refusal or
     * network error. With restoring true, every answer, including failures, counts once toward
     * expectedCount.
     */
    private void fulfillReceipt(final Receipt receipt, final String purchaseSku, final boolean restoring) {
        MagazineApi api = MagazineApi.getInstance(context);
        switch (receipt.getItemType()) {
            // Entitled and consumable items are both registered as issue purchases by SKU and
            // purchase token.
            case ENTITLED:
            case CONSUMABLE:
                api.purchaseAmazonIssue(context, purchaseSku, receipt.getPurchaseToken(), false, new Response.Listener<PurchaseIssueResponse>() {
                    @Override
                    public void onResponse(PurchaseIssueResponse response) {
                        // Success needs both a non-null response and its success flag, so a null
                        // response is handled like a server refusal.
                        if (response != null && response.success) {
                            if (restoring) {
                                recordFulfillment();
                                checkAllFulfilled();
                            } else {
                                if (callback != null) {
                                    callback.onReceiptForIssue(receipt, response.getIssue());
                                }
                            }
                        } else {
                            if (restoring) {
                                recordFulfillment();
                                checkAllFulfilled();
                            } else {
                                if (callback != null) {
                                    callback.onPurchaseReady();
                                }
                            }
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // During a restore a network error still counts as an answer, so one
                        // failed request does not stop the restore from completing.
                        if (restoring) {
                            recordFulfillment();
                            checkAllFulfilled();
                        } else {
                            if (callback != null) {
                                callback.onPurchaseReady();
                            }
                        }
                    }
                });
                break;
            // Subscriptions are created from the purchase token alone; the SKU is not sent.
            case SUBSCRIPTION:
                api.createAmazonSubscription(context, receipt.getPurchaseToken(), new Response.Listener<BaseJsonResponse>() {
                    @Override
                    public void onResponse(BaseJsonResponse response) {
                        if (response != null && response.success) {
                            if (restoring) {
                                recordFulfillment();
                                checkAllFulfilled();
                            } else {
                                if (callback != null) {
                                    callback.onReceipt(receipt);
                                }
                            }
                        } else {
                            if (restoring) {
                                recordFulfillment();
                                checkAllFulfilled();
                            } else {
                                if (callback != null) {
                                    callback.onPurchaseReady();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (restoring) {
                            recordFulfillment();
                            checkAllFulfilled();
                        } else {
                            if (callback != null) {
                                callback.onPurchaseReady();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Synchronized on the same monitor as checkAllFulfilled, so the increment and the comparison
     * read a consistent count.
     */
    private synchronized void recordFulfillment() {
        completedCount++;
    }

    protected synchronized void checkAllFulfilled() {
        // Equality, not greater-or-equal: starting from zero with three receipts, the third answer
        // makes completedCount 3 and fires completion once, and a fourth answer would not fire it
        // again.
        if (completedCount == expectedCount) {
            if (callback != null) {
                callback.onPurchaseStateChanged(true);
            }
            DialogHelper.dismissProgress();
        }
    }

    /**
     * Async task used to resolve a user id.
     */
    private class UserIdTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

        @Override
        protected Boolean doInBackground(GetUserIdResponse... params) {
            return resolveUserId(params);
        }

        /**
         * Reads only the first response. The listener is called only for a SUCCESSFUL status; any
         * other status logs and returns false.
         */
        protected Boolean resolveUserId(GetUserIdResponse... params) {
            GetUserIdResponse getUserIdResponse = params[0];
            final Boolean success;

            if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
                final String userId = getUserIdResponse.getUserId();
                if (listener != null) {
                    listener.onUserIdReceived(userId);
                }

                success = true;
            } else {
                Log.v(LOG_TAG, "onGetUserIdResponse: Unable to get user ID.");
                success = false;
            }

            return success;
        }
    }

    /**
     * Logs the item data off the main thread and then sends pending analytics events.
     */
    private class ItemDataTask extends AsyncTask<ItemDataResponse, Void, Void> {

        @Override
        protected Void doInBackground(ItemDataResponse... params) {
            return logItemData(params);
        }

        protected Void logItemData(ItemDataResponse... params) {
            ItemDataResponse itemDataResponse = params[0];
            // Uses the logger from AppUtils rather than the tracker passed to the constructor.
            AnalyticsLogger tracker = AppUtils.getAnalyticsLogger(context);
            switch (itemDataResponse.getItemDataRequestStatus()) {

                // Unavailable SKUs are only logged; nothing else is done with them.
                case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                    for (String string : itemDataResponse.getUnavailableSkus()) {
                        Log.v(LOG_TAG, "Unavailable SKU:" + string);
                    }
                    // Fall through to process items that are available.

                case SUCCESSFUL:
                    //Get all the valid SKUs
                    final Map<String, Item> items = itemDataResponse.getItemData();
                    for (String key : items.keySet()) {
                        Item i = items.get(key);
                        Log.v(LOG_TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()));
                    }

                    break;

                // NOT_SUPPORTED and FAILED log nothing but still reach the dispatch below.
                case NOT_SUPPORTED:
                    break;

                case FAILED:
                    break;

            }

            // Runs for every status, so queued analytics events are sent even when the item
            // request failed.
            tracker.dispatchPendingEvents();
            return null;
        }
    }
}
