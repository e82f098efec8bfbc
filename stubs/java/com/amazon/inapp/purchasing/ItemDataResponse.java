package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon IAP v1's answer to an item data request. NOT_SUPPORTED is the status the
 * app's observer handles beside the SDK's three.
 */
public class ItemDataResponse {

    public enum ItemDataRequestStatus { SUCCESSFUL, FAILED, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, NOT_SUPPORTED }

    private final String requestId;
    private final ItemDataRequestStatus status;
    private final Set<String> unavailableSkus;
    private final Map<String, Item> itemData;

    ItemDataResponse(String requestId, ItemDataRequestStatus status, Set<String> unavailableSkus, Map<String, Item> itemData) {
        this.requestId = requestId;
        this.status = status;
        this.unavailableSkus = unavailableSkus;
        this.itemData = itemData;
    }

    public String getRequestId() {
        return requestId;
    }

    public ItemDataRequestStatus getItemDataRequestStatus() {
        return status;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public Map<String, Item> getItemData() {
        return itemData;
    }
}
