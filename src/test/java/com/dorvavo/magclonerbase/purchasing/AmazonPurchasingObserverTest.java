package com.dorvavo.magclonerbase.purchasing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerreader.datamodel.Issue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Amazon store: the purchasing observer against the Amazon IAP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchasingObserverTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void purchaseEndsUnpaidAndRestoreFindsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchasingManager.registerObserver(new AmazonPurchasingObserver(activity, new Recorder(), null, null));
        shadowOf(Looper.getMainLooper()).idle();

        PurchasingManager.initiatePurchaseRequest("com.triactivemedia.bcfc.issue1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready]", events.toString());

        PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready, changed false]", events.toString());
    }

    private class Recorder implements PurchaseListener {
        public void onItemData(ItemDataResponse itemDataResponse) { events.add("items"); }
        public void onReceipt(Receipt receipt) { events.add("receipt"); }
        public void onReceiptForIssue(Receipt receipt, Issue issue) { events.add("issue receipt"); }
        public void onPurchaseStateChanged(boolean restored) { events.add("changed " + restored); }
        public void onSubscriptionError() { events.add("entitled"); }
        public void onPurchaseReady() { events.add("ready"); }
    }
}
