/*
 * Holds one billing purchase: the purchase JSON exactly as received, its signature, and the order
 * id, SKU, developer payload and token parsed from it. BillingHelper builds these from purchase
 * answers and owned-purchase lists; Inventory keys them by SKU, consumes use the token, and
 * PurchaseAnalytics labels events with the SKU and order id.
 */
package com.dorvavo.magclonerbase.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase: its data as the store signed it, the signature, and the parsed fields.
 */
public class Purchase {

    private final String itemType;
    /**
     * Kept unparsed because the signature covers this exact text, so it can be passed on
     * unchanged.
     */
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    /**
     * Text that does not parse as a JSON object throws JSONException, so a Purchase is never built
     * half-parsed.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing key, so a missing field yields an empty
        // string rather than null.
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    /** "inapp" or "subs" */
    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
