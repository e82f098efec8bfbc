/*
 * Callbacks carrying Amazon in-app purchasing results: item data responses and receipts,
 * optionally tied to an Issue, plus purchasability, subscription-error and ready signals.
 */
package com.dorvavo.magclonerbase.purchasing;

import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerreader.datamodel.Issue;

public interface PurchaseListener {

    void onItemData(ItemDataResponse itemDataResponse);
    void onReceipt(Receipt receipt);
    void onReceiptForIssue(Receipt receipt, Issue issue);
    void onPurchaseStateChanged(boolean isPurchasable);
    void onSubscriptionError();
    void onPurchaseReady();
}
