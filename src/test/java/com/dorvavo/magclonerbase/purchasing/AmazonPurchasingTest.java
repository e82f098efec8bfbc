package com.dorvavo.magclonerbase.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.MagazineServer;

/**
 * Amazon store: the purchase jobs through the Amazon purchase manager as the Amazon home screen
 * makes and calls it, against the Amazon IAP and server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchasingTest implements PurchaseListener, PurchaseController.PurchaseControllerListener {

    /**
     * Callbacks in the order they arrive. Assertions compare its toString, for example "[restored
     * false]".
     */
    private final List<String> events = new ArrayList<>();
    private MagazineServer server;
    private Activity activity;
    private AmazonPurchaseManager manager;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This class is passed as both listeners, and the other arguments are null.
        manager = new AmazonPurchaseManager(activity, null, this, this, null);
        // Runs work posted during construction, so that it cannot add events to the first
        // assertion of a test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void issueAndSubscriptionPurchasesEndUnpaidAndRestoreFindsNothing() {
        // Only the id, the name and the Amazon SKU are set on this issue.
        Issue issue = new Gson().fromJson("{Id: 1013, Name: 'March 2024', AmazonSku: 'bcfc.issue.1013'}", Issue.class);
        assertTrue(manager.handleIssuePurchase(activity, issue, issue.getAmazonSku()));
        SubsInfoAppData plan = new SubsInfoAppData();
        plan.InAppPurchaseString = "com.triactivemedia.bcfc.sub12";
        manager.onSubscriptionSetup(plan);
        ShadowLooper.idleMainLooper();
        // Neither the issue purchase nor the subscription setup produces a callback here.
        assertEquals("[]", events.toString());

        // The manager's own onSubscriptionError ends in onPurchaseStateChanged(false). It does not
        // reach this class's onSubscriptionError, which would log "entitled".
        manager.onSubscriptionError();
        ShadowLooper.idleMainLooper();
        assertEquals("[restored false]", events.toString());
    }

    @Test
    public void itemDataReachesTheScreenAndSendsQueuedAnalyticsEvents() {
        AppUtils.getAnalyticsLogger(activity).trackHomeOpened(101, activity.getResources().getConfiguration());
        manager.requestItemDataForSkus(Collections.singleton("bcfc.issue.1013"));
        long end = System.currentTimeMillis() + 10000;
        while (!analyticsSent() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("[items]", events.toString());
        assertTrue(analyticsSent());
    }

    /**
     * True once any recorded request has the app-opened path for title id 101.
     */
    private boolean analyticsSent() {
        for (String request : server.requests()) {
            if (request.contains("/request.aspx?Title=appopened&titleid=101")) return true;
        }
        return false;
    }

    /**
     * Each callback only logs its word, so the tests can see which callbacks fired and in what
     * order.
     */
    public void onItemData(ItemDataResponse itemDataResponse) { events.add("items"); }
    public void onReceipt(Receipt receipt) { events.add("receipt"); }
    public void onReceiptForIssue(Receipt receipt, Issue issue) { events.add("issue receipt"); }
    public void onPurchaseStateChanged(boolean restored) { events.add("restored " + restored); }
    public void onSubscriptionError() { events.add("entitled"); }
    public void onPurchaseReady() { events.add("ready"); }
    public void onPurchaseCompleted() { events.add("completed"); }
    public void onCreditPurchaseCompleted() { events.add("credit"); }
    /**
     * No download service is supplied, so nothing is downloaded after a purchase.
     */
    public IssueDownloadService getDownloadService() { return null; }
}
