package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Amazon's in-app purchasing SDK v1 entry point. There is no Amazon store or Amazon
 * user here, so it answers unpaid and not registered: the user id request fails, item data is
 * unavailable, every purchase fails without a receipt and no purchase is ever restored. Answers
 * reach the registered observer on the main thread, after the request call has returned, as the
 * SDK delivers them.
 */
public final class PurchasingManager {

    private static BasePurchasingObserver observer;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PurchasingManager() {
    }

    public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasingObserver.onSdkAvailable(false);
            }
        });
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = UUID.randomUUID().toString();
        deliver(new Runnable() {
            @Override
            public void run() {
                observer.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    public static String initiateItemDataRequest(Set<String> skus) {
        final String requestId = UUID.randomUUID().toString();
        deliver(new Runnable() {
            @Override
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(requestId, ItemDataResponse.ItemDataRequestStatus.FAILED,
                        new HashSet<String>(), Collections.<String, Item>emptyMap()));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = UUID.randomUUID().toString();
        deliver(new Runnable() {
            @Override
            public void run() {
                observer.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseUpdatesRequest(Offset offset) {
        final String requestId = UUID.randomUUID().toString();
        deliver(new Runnable() {
            @Override
            public void run() {
                observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, new HashSet<Receipt>()));
            }
        });
        return requestId;
    }

    private static void deliver(Runnable answer) {
        if (observer != null) {
            mainHandler.post(answer);
        }
    }
}
