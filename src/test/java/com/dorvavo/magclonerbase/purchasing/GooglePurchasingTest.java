package com.dorvavo.magclonerbase.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.billing.Inventory;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.network.StandIn;
import com.dorvavo.magclonerreader.network.StandIn.Answer;
import com.dorvavo.magclonerreader.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import server.MagazineServer;

/**
 * Google store: each purchase job through the purchase manager as the store screens call it,
 * against the Play billing and server stand-ins, with a fresh device user per test.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchasingTest implements PurchaseManager.PurchasingListener, PurchaseController.PurchaseControllerListener {

    /**
     * Title 101 is used for every issue and subscription fetch and for the subscription flow.
     */
    private static final Magazine TITLE = new Magazine(101, "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30", "BCFC Magazine");
    private final List<String> events = new ArrayList<>();
    private MagazineServer server;
    private Activity activity;
    private InAppBillingService play;
    private PurchaseManager manager;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        play = InAppBillingService.getInstance();
        play.reset();
        // A new random ANDROID_ID means the device sign-in below belongs to a new device for each
        // test.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        Answer<GetLogin> signIn = new Answer<>();
        // One Answer serves as both the success and the error callback, and get hands back the
        // login that is then saved as the session.
        MagazineApi.getInstance(activity).signInWithDeviceId(activity, signIn, signIn);
        UserSession.saveLogin(activity, signIn.get());
        // As the store screens make it on each resume.
        manager = PurchaseManager.getInstance(activity, null, activity, this, this, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void issuePurchaseIsRegisteredOnlyWhenTheStoreSellsIt() {
        Issue issue = issue(1013);
        // 2490000 micros is 2.49, shown as "£2.49". The issue must have a store price before its
        // purchase is taken up.
        play.setSkuPrice(issue.getAndroidInAppPurchaseString(), "inapp", 2490000L, "GBP", "£2.49");
        assertTrue(manager.handleIssuePurchase(activity, issue, issue.getAndroidInAppPurchaseString()));
        ShadowLooper.idleMainLooper();
        // Queues a user cancel for the next purchase, so this second attempt ends without buying.
        play.setNextPurchaseResult(InAppBillingService.RESULT_USER_CANCELED);
        manager.handleIssuePurchase(activity, issue, issue.getAndroidInAppPurchaseString());
        ShadowLooper.idleMainLooper();
        // Neither the first attempt nor the cancelled one reports anything to the listener.
        assertEquals("[]", events.toString());
        // Fetches the issue from the server again, so ownership reflects what the server recorded.
        assertFalse(issue(1013).isOwned());

        play.setNextPurchaseResult(InAppBillingService.RESULT_OK);
        manager.handleIssuePurchase(activity, issue, issue.getAndroidInAppPurchaseString());
        await("completed");
        assertTrue(issue(1013).isOwned());
    }

    @Test
    public void freeIssueIsClaimed() {
        Issue issue = issue(1011);
        // No store price is set for issue 1011. The manager asks for confirmation in a dialog, and
        // clicking its positive button claims the issue.
        manager.handleIssuePurchase(activity, issue, issue.getAndroidInAppPurchaseString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("completed");
        assertTrue(issue(1011).isOwned());
    }

    @Test
    public void creditBundleIsBoughtAndACreditBuysAnIssue() {
        Issue issue = issue(1013);
        // With no credits held yet, the answer to buying with credits is a dialog, not a listener
        // callback.
        manager.buyIssue(true, issue);
        awaitDialog();
        assertEquals("[]", events.toString());

        // The first subscription option is bought as a credit bundle of NumberOfIssues issues.
        SubsInfoAppData bundle = subscriptions().getSubsInfoAppData().get(0);
        play.setSkuPrice(bundle.InAppPurchaseString, "inapp", 9990000L, "GBP", "£9.99");
        play.setNextPurchaseResult(InAppBillingService.RESULT_OK);
        manager.onSubscriptionMagazineSetup(bundle, TITLE);
        await("credit");
        // After the purchase the server holds exactly as many credits as the bundle gives.
        assertEquals(bundle.NumberOfIssues, subscriptions().value.getSubsRemaining());
        // The most recent GAv4 log line must report the bundle purchase as complete.
        assertTrue(ShadowLog.getLogsForTag("GAv4").get(ShadowLog.getLogsForTag("GAv4").size() - 1).msg
                .contains("Subscription - 3 Issues - Complete"));

        // Now a credit is available, so buying again completes, makes the issue owned and spends
        // exactly one credit.
        manager.buyIssue(true, issue);
        await("completed");
        assertTrue(issue(1013).isOwned());
        assertEquals(bundle.NumberOfIssues - 1, subscriptions().value.getSubsRemaining());
    }

    @Test
    public void autoRenewingSubscriptionIsRestoredForAnotherAccount() {
        // The fourth option is bought as a Play "subs" item, that is, an auto-renewing
        // subscription.
        SubsInfoAppData plan = subscriptions().getSubsInfoAppData().get(3);
        play.setSkuPrice(plan.InAppPurchaseString, "subs", 29990000L, "GBP", "£29.99");
        play.setNextPurchaseResult(InAppBillingService.RESULT_OK);
        manager.onSubscriptionSetup(plan);
        await("completed");
        assertTrue(subscriptions().value.isHasActiveSubscription());

        // Signs in with an email account and saves that login, so later fetches and the restore
        // act for that account.
        Answer<GetLogin> login = new Answer<>();
        MagazineApi.getInstance(activity).login(activity, "reader@example.com", "secret1", login, login);
        UserSession.saveLogin(activity, login.get());
        // That account holds credits, which count as an active subscription, so the auto-renewal itself is checked.
        assertNull(subscriptions().value.getAndroidAutorenewableExpiryTime());
        // Restoring while the email account is signed in must attach the Play subscription bought
        // earlier to that account.
        manager.restorePurchases(new GooglePurchaseRestorer.RestoreCallback() {
            public void onRestoreComplete() { events.add("restored"); }
        });
        await("restored");
        assertNotNull(subscriptions().value.getAndroidAutorenewableExpiryTime());
    }

    @Test
    public void overlappingIssueAndSubscriptionPriceQueriesBothFillIn() {
        ArrayList<Issue> issues = issues();
        ArrayList<SubsInfoAppData> subs = subscriptions().getSubsInfoAppData();
        // Issue prices are looked up by tier SKU, so the tier3 price is what the issue query
        // should return.
        play.setSkuPrice("com.triactivemedia.tier3", "inapp", 2490000L, "GBP", "£2.49");
        play.setSkuPrice(subs.get(2).InAppPurchaseString, "subs", 2990000L, "GBP", "£2.99");
        // Holding the stand-in keeps the issue query running while the subscription query starts.
        synchronized (play) {
            manager.loadIssueInAppDetails(issues);
            manager.querySubscriptionSkus(subs);
        }
        // await only checks that each word is present, so the two answers may arrive in either
        // order.
        await("issue prices");
        await("subscription prices");
        assertEquals("£2.49", issueInventory.getSkuDetails("com.triactivemedia.tier3").getPrice());
        assertEquals(2990000L, subscriptionInventory.getSkuDetails(subs.get(2).InAppPurchaseString).getPriceMicros());

        // PricingManager fills the view with the prefix followed by the stored price. The loop
        // polls for up to five seconds until the text appears.
        TextView price = new TextView(activity);
        PricingManager.getInstance(activity).setPriceText(subs.get(2).InAppPurchaseString, price, "From ");
        long end = System.currentTimeMillis() + 5000;
        while (price.getText().length() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("From £2.99", price.getText().toString());
    }

    @Test
    public void tierPricesAskedForWhileTheIssuePriceQueryRunsAreStoredOnceItAnswers() {
        ArrayList<Issue> issues = issues();
        // The tier5 SKU is the one the tier query must store.
        play.setSkuPrice("com.triactivemedia.tier5", "inapp", 2790000L, "GBP", "£2.79");
        // Holding the stand-in keeps the issue query running while the tier query is asked for.
        synchronized (play) {
            manager.loadIssueInAppDetails(issues);
            // Asked for while the issue query is still blocked. The loop below polls PriceStorage
            // for up to ten seconds until the tier5 price is stored.
            manager.queryTierPrices();
        }
        long end = System.currentTimeMillis() + 10000;
        while (PriceStorage.getSkuHumanPrice(activity, "com.triactivemedia.tier5") == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("£2.79", PriceStorage.getSkuHumanPrice(activity, "com.triactivemedia.tier5"));
    }

    @Test
    public void aCardPriceAskedForWhileTheIssuePriceQueryRunsFillsIn() {
        ArrayList<Issue> issues = issues();
        play.setSkuPrice("com.triactivemedia.tier4", "inapp", 2390000L, "GBP", "£2.39");
        TextView price = new TextView(activity);
        // Holding the stand-in keeps the issue query running while the card asks for its price.
        synchronized (play) {
            manager.loadIssueInAppDetails(issues);
            // The card asks for its price while the issue query is blocked, and the loop below
            // waits for the text to fill in.
            PricingManager.getInstance(activity).setPriceText("com.triactivemedia.tier4", price, "From ");
        }
        long end = System.currentTimeMillis() + 5000;
        while (price.getText().length() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("From £2.39", price.getText().toString());
    }

    @Test
    public void subscriptionOptionsNeedThePlayStoreAndAChoiceStartsItsPurchase() {
        ArrayList<SubsInfoAppData> subs = subscriptions().getSubsInfoAppData();
        // With no Play Store package installed, purchaseSubscription shows no dialog at all.
        new PurchaseFlow(activity, null, activity, this, this, null).purchaseSubscription(activity, subs, TITLE);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Installs a package named com.android.vending in the shadow package manager, so the flow
        // finds the Play Store.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        new PurchaseFlow(activity, null, activity, this, this, null).purchaseSubscription(activity, subs, TITLE);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The options dialog lists two entries.
        assertEquals(2, options.getListView().getAdapter().getCount());
        // Choosing the second entry starts its purchase. The result is a new dialog that is not a
        // progress dialog, and no listener callback.
        shadowOf(options.getListView()).performItemClick(1);
        assertNotSame(options, awaitDialog());
        assertTrue(events.isEmpty());
    }

    /**
     * Set by the inventory callbacks below and read by the price assertions.
     */
    private Inventory issueInventory;
    private Inventory subscriptionInventory;

    public void onIssueInventory(Inventory inventory) {
        issueInventory = inventory;
        events.add("issue prices");
    }

    public void onSubscriptionInventory(Inventory inventory) {
        subscriptionInventory = inventory;
        events.add("subscription prices");
    }

    public void onItemAlreadyOwned() { events.add("owned"); }
    public void onPurchaseCompleted() { events.add("completed"); }
    public void onCreditPurchaseCompleted() { events.add("credit"); }
    public IssueDownloadService getDownloadService() { return null; }

    /**
     * Fetches the title's issues through the reader's network API, a different class from the base
     * MagazineApi used for sign-in and subscriptions.
     */
    private ArrayList<Issue> issues() {
        Answer<GetIssues> issues = new Answer<>();
        com.dorvavo.magclonerreader.network.MagazineApi.getInstance(activity).fetchIssues(activity, TITLE, issues, issues, true);
        return issues.get().getIssuesArray(TITLE);
    }

    /**
     * An issue id that is not found throws an AssertionError, so the test fails with that id.
     */
    private Issue issue(int id) {
        for (Issue issue : issues()) {
            if (issue.getId() == id) return issue;
        }
        throw new AssertionError("no issue " + id);
    }

    private GetSubscriptions subscriptions() {
        Answer<GetSubscriptions> subscriptions = new Answer<>();
        MagazineApi.getInstance(activity).fetchSubscriptions(activity, TITLE, subscriptions, subscriptions, true);
        return subscriptions.get();
    }

    /**
     * Polls for up to ten seconds. The word is removed once found, so a second await for the same
     * word needs a new callback. On failure the message lists the events logged.
     */
    private void await(String event) {
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(event + " in " + events, events.remove(event));
    }

    /** The next dialog that is not a progress dialog: the answer to what was started. */
    private AlertDialog awaitDialog() {
        // Waits while the latest dialog is still the one shown before, or is a progress dialog.
        // After ten seconds it returns whatever dialog is latest.
        long end = System.currentTimeMillis() + 10000;
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        while ((ShadowAlertDialog.getLatestAlertDialog() == before || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
