package com.dorvavo.magclonerbase.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SKU as the store lists it, parsed from the store's details JSON.
 */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String currencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        priceMicros = o.optLong("price_amount_micros");
        currencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, with its currency sign. */
    public String getPrice() {
        return price;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    /** The ISO 4217 code of the price's currency. */
    public String getCurrencyLocale() {
        return currencyCode;
    }
}
