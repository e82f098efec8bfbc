package com.android.vending.billing;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (version 3 of the Play Store's billing
 * interface), in-process. There is no Play Store, account or payment here, so it answers unpaid:
 * billing is supported and SKUs can be queried, each SKU of the price list below has its price
 * (others none), but nothing is owned and every purchase is declined, unless a test's own call
 * sets a price or the answer to the next purchase. The signature of a purchase is a digest of its
 * data, not a Google signature.
 */
public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** The store's price list, in pounds: SKU, type, price; the SKUs the server's catalog sells. */
    private static final String[][] PRICE_LIST = {
            {"com.triactivemedia.tier1", "inapp", "0.99"}, {"com.triactivemedia.tier2", "inapp", "1.49"},
            {"com.triactivemedia.tier3", "inapp", "1.99"}, {"com.triactivemedia.tier4", "inapp", "2.29"},
            {"com.triactivemedia.tier5", "inapp", "2.49"}, {"com.triactivemedia.tier8", "inapp", "3.49"},
            {"com.triactivemedia.tier12", "inapp", "4.99"}, {"com.triactivemedia.tier15", "inapp", "5.49"},
            {"com.triactivemedia.tier20", "inapp", "8.99"}, {"com.triactivemedia.bcfc.sub1", "subs", "1.99"},
            {"com.triactivemedia.bcfc.sub12", "subs", "17.99"}, {"com.triactivemedia.trail.sub6", "subs", "5.99"}};

    private static final InAppBillingService instance = new InAppBillingService();

    /** sku to its details JSON: the price list's, and those a test sets */
    private final Map<String, JSONObject> skuDetails = new HashMap<>();
    /** purchase token to purchase JSON, of what the user owns */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private final Map<String, String> ownedTypes = new HashMap<>();
    private int nextPurchaseResult = RESULT_ERROR;

    private InAppBillingService() {
        reset();
    }

    public static InAppBillingService getInstance() {
        return instance;
    }

    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /** A test's own call: the store lists this SKU at this price. */
    public synchronized void setSkuPrice(String sku, String type, long priceMicros, String currencyCode, String price) {
        try {
            skuDetails.put(sku, new JSONObject().put("productId", sku).put("type", type).put("price", price)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currencyCode));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A test's own call: how the user answers the next purchase (RESULT_OK buys it). */
    public synchronized void setNextPurchaseResult(int response) {
        nextPurchaseResult = response;
    }

    /** A test's own call: back to the unpaid start, with the price list's prices. */
    public synchronized void reset() {
        skuDetails.clear();
        for (String[] sku : PRICE_LIST) {
            setSkuPrice(sku[0], sku[1], Math.round(Double.parseDouble(sku[2]) * 1000000), "GBP", "£" + sku[2]);
        }
        owned.clear();
        ownedTypes.clear();
        nextPurchaseResult = RESULT_ERROR;
    }

    /** RESPONSE_CODE, and DETAILS_LIST with one JSON string per listed SKU of the type. */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject d = skuDetails.get(sku);
            if (d != null && type.equals(d.optString("type"))) {
                details.add(d.toString());
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * The purchase screen's answer, without the screen: RESPONSE_CODE, and on success
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. The set answer holds for one purchase.
     */
    public synchronized Bundle purchase(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        int response = nextPurchaseResult;
        nextPurchaseResult = RESULT_ERROR;
        Bundle result = new Bundle();
        if (response == RESULT_OK) {
            if (!skuDetails.containsKey(sku)) {
                response = RESULT_ITEM_UNAVAILABLE;
            } else if (ownedTypes.containsValue(sku)) {
                response = RESULT_ITEM_ALREADY_OWNED;
            }
        }
        result.putInt("RESPONSE_CODE", response);
        if (response == RESULT_OK) {
            String token = UUID.randomUUID().toString();
            String data;
            try {
                data = new JSONObject().put("orderId", "GPA." + token.substring(0, 8)).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            owned.put(token, data);
            ownedTypes.put(token + " " + type, sku);
            result.putString("INAPP_PURCHASE_DATA", data);
            result.putString("INAPP_DATA_SIGNATURE", digest(data));
        }
        return result;
    }

    /** RESPONSE_CODE, and the owned SKUs of the type with their data and signatures. */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            String sku = ownedTypes.get(e.getKey() + " " + type);
            if (sku != null) {
                skus.add(sku);
                data.add(e.getValue());
                signatures.add(digest(e.getValue()));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /** Only one-time ("inapp") purchases can be consumed; a subscription stays owned. */
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (ownedTypes.remove(purchaseToken + " inapp") == null) {
            return RESULT_ITEM_NOT_OWNED;
        }
        owned.remove(purchaseToken);
        return RESULT_OK;
    }

    private static String digest(String data) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
