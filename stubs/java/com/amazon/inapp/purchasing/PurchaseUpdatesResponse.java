package com.amazon.inapp.purchasing;

import java.util.Set;

/**
 * Stand-in for Amazon IAP v1's answer to a purchase updates (restore) request: the receipts of
 * what the user owns.
 */
public class PurchaseUpdatesResponse {

    private final String requestId;
    private final Set<Receipt> receipts;

    PurchaseUpdatesResponse(String requestId, Set<Receipt> receipts) {
        this.requestId = requestId;
        this.receipts = receipts;
    }

    public String getRequestId() {
        return requestId;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }
}
