/*
 * Wraps an asynchronous billing helper in a singleton that also acts as the purchase controller:
 * getInstance refreshes its collaborators, initBilling starts setup, and billingReady gates
 * purchases, consumes and most queries. All SKU queries share one helper that refuses a second
 * async operation while one runs, so a refused query records itself in a pending field and is
 * replayed by the setup callback or by the next query's answer through replayRefusedQueries. A
 * purchase flow reports back through a listener from createPurchaseListener; a success is
 * registered with the server, and only the server's answer leads to onPurchaseRegistered, which
 * picks the credit, subscription or issue branch, consumes where needed and records analytics.
 * Tier prices found by queries are saved to PriceStorage, which PricingManager reads.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dorvavo.magclonerbase.analytics.PurchaseAnalytics;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.billing.BillingHelper;
import com.dorvavo.magclonerbase.billing.BillingResult;
import com.dorvavo.magclonerbase.billing.Inventory;
import com.dorvavo.magclonerbase.billing.Purchase;
import com.dorvavo.magclonerbase.billing.SkuDetails;
import com.dorvavo.magclonerbase.ui.adapters.SubscriptionOptionsAdapter;
import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles Google Play in-app billing: purchases, consumption and SKU queries.
 */
public class PurchaseManager extends PurchaseController{

    /**
     * Start of the developer payload for credit subscriptions, built in
     * onSubscriptionMagazineSetup as prefix, title GUID, TITLE_SUB_ID_PARAM, then subscription id,
     * and parsed back in registerPurchase.
     */
    public static final String CREDIT_PREFIX = "credit_";
    /**
     * Separator in the credit payload, placed between the title GUID and the numeric subscription
     * id.
     */
    public static final String TITLE_SUB_ID_PARAM = "titlesubid=";
    /**
     * Null before initBilling, after a failed setup and after dispose; any non-null helper makes
     * initBilling do nothing.
     */
    public BillingHelper billingHelper;

    private static final String TAG = "GooglePurchasing";
    private Activity activity;
    private PurchasingListener purchasingListener;
    /**
     * Shared instance that getInstance creates once and updates on each later call.
     */
    private static PurchaseManager instance;
    /**
     * Purchases collected by addPendingPurchase until flushPendingPurchases consumes them as one
     * batch; null while none are held.
     */
    private List<Purchase> pendingPurchases;
    private SetupListener setupListener;
    /**
     * True only after a successful setup callback and false again after dispose; while false,
     * purchase flows, consumes and single-SKU queries are skipped without notice.
     */
    private boolean billingReady = false;
    /**
     * Set when an issue SKU query cannot start yet; cleared only when queryIssueSkus manages to
     * start the query.
     */
    private boolean issueSkusPending;
    /**
     * SKU list kept for the issue query that is replayed later; only read while issueSkusPending
     * is set.
     */
    private List<String> pendingIssueSkus;
    /**
     * Set when queryTierPrices runs before setup finishes, or is refused because another query
     * runs. The setup callback, or that query's answer, then calls queryTierPrices again.
     */
    private boolean subsSkusPending;
    /**
     * Set when a subscription SKU query is refused because another query runs. That query's
     * answer then replays it.
     */
    private ArrayList<SubsInfoAppData> pendingSubscriptions;
    /**
     * Set, with its listener, when a single SKU's query is refused because another query runs.
     * That query's answer then replays it.
     */
    private String pendingSku;
    /**
     * Non-null means a single-SKU query is waiting to be replayed together with pendingSku; a
     * successful start clears it.
     */
    private BillingHelper.InventoryListener pendingSkuListener;
    /**
     * Auto-renewing subscription last chosen in onSubscriptionSetup, read again in
     * onPurchaseRegistered for analytics once the purchase is registered.
     */
    private SubsInfoAppData autoSubscriptionInfo;


    /************************************************************************************/
    /**
     * Creates a purchase manager and starts the billing setup.
     */
    public PurchaseManager(Context context, SetupListener listener){
        // Builds a manager outside the singleton with only a context and setup listener, leaving
        // tracker, activity and both purchase listeners null.
        super();
        this.context = context;
        setupListener = listener;

        // Setup starts at once, so the listener passed here may be called back before the caller
        // does anything else with this object.
        initBilling();
    }

    /************************************************************************************/
    /**
     * Creates the singleton purchase manager and starts the billing setup.
     */
    private PurchaseManager(Context context, AnalyticsLogger tracker, Activity activity, PurchasingListener listener, PurchaseControllerListener purchaseControllerListener, SetupListener setupListener) {
        // Used only by getInstance, which keeps the result as the shared instance.
        super();
        this.context = context;
        this.tracker = tracker;
        this.activity = activity;
        this.purchasingListener = listener;
        this.listener = purchaseControllerListener;
        this.setupListener = setupListener;

        initBilling();
    }

    /************************************************************************************/
    /**
     * Get or create the PurchaseManager singleton.
     * Non-null arguments replace the ones held by an existing instance.
     */
    public static PurchaseManager getInstance(Context context, AnalyticsLogger tracker, Activity activity, PurchasingListener listener, PurchaseControllerListener purchaseControllerListener, SetupListener setupListener){

        // The first call fixes every collaborator, null ones included; later calls only replace
        // those passed as non-null.
        if(instance == null){
            instance = new PurchaseManager(context, tracker, activity, listener, purchaseControllerListener, setupListener);
        }else{
            // Each non-null argument replaces the stored one, so a caller can pass null to keep,
            // for example, the current activity.
            if(context != null){
                instance.context = context;
            }
            if(tracker != null){
                instance.tracker = tracker;
            }
            if(activity != null){
                instance.activity = activity;
            }
            if(listener != null){
                instance.purchasingListener = listener;
            }
            if(purchaseControllerListener != null){
                instance.listener = purchaseControllerListener;
            }
            if(setupListener != null){
                instance.setupListener = setupListener;
            }

            // A listener joining after setup has already succeeded would never see the setup
            // callback, so it is told here straight away.
            if(instance.billingReady && instance.setupListener != null){
                instance.setupListener.onSetupFinished();
            }
            // Does nothing while a helper exists; after a failed setup or a dispose it builds a
            // new helper and starts setup again.
            instance.initBilling();
        }

        return instance;
    }

    /************************************************************************************/

    public void initBilling(){

        if(billingHelper == null) {
            // The public key is read from a string resource and passed unchanged to the helper.
            String base64EncodedPublicKey = context.getString(R.string.googlelicence);

            billingHelper = new BillingHelper(context, base64EncodedPublicKey);
            billingHelper.enableDebugLogging(false);
            // Captures this helper so the callback can tell whether the field still refers to it
            // when setup ends.
            final BillingHelper setupHelper = billingHelper;

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
                // Runs once setup ends; queries stored before setup are started first, and only
                // then is the setup listener told.
                public void onBillingSetupFinished(BillingResult result) {
                    // A helper disposed before its setup finished is no longer this manager's.
                    if (setupHelper != billingHelper) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem. Billing stays not ready, and the next
                        // getInstance sets it up again.
                        Log.d("billing", "Problem setting up In-app Billing: " + result);
                        // Nulling the helper lets the next initBilling build a fresh one, while
                        // billingReady keeps its earlier value.
                        billingHelper = null;
                        return;
                    }
                    // Hooray, IAB is fully set up!
                    Log.d("billing", "Hooray, IAB is fully set up!");

                    billingReady = true;
                    if (issueSkusPending){
                        // Replays the issue SKU query that loadIssueInAppDetails stored before
                        // billing was ready.
                        queryIssueSkus(pendingIssueSkus);
                    }

                    if (subsSkusPending){
                        // If the issue query above has just started, this tier query is refused,
                        // stays pending and is replayed by that query's answer.
                        queryTierPrices();
                    }
                    if (setupListener != null){
                        setupListener.onSetupFinished();
                    }
                }
            });
        }
    }

    /************************************************************************************/

    /**
     * @param cm
     * @param issue
     * @param iapString
     * @return false if the purchase string is null. This means the purchase couldn't go ahead and the calling function should show an error
     */
    @Override
    public boolean handleIssuePurchase(Context cm, Issue issue, String iapString)
    {
        // The superclass handles the purchase first; only when it returns false does the store
        // purchase flow run here.
        if(super.handleIssuePurchase(cm, issue, iapString)){
            return true;
        }

        // With no helper the method returns false, the same as for a null SKU, so the caller shows
        // its error.
        if(billingHelper != null){
            if (iapString == null)
            {
                // Report this instance
                MagazineApi.getInstance(context).reportMissingInAppPurchases(cm, cm.getString(R.string.app_name), "Issue SKU == null\n\n" + issue.getId());

                DebugLog.errorNoop(TAG, "issue purchase string is null");
            }
            else
            {
                try
                {
                    AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Issue", "Issue - Paid - Start");

                    if (billingReady)
                    {
                        // Request code 2001 marks an issue purchase, and the issue id becomes the
                        // developer payload; the result comes back through a listener that shows
                        // success and error screens.
                        billingHelper.launchPurchaseFlow(activity, iapString, 2001, createPurchaseListener(true), String.valueOf(issue.getId()));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    DialogHelper.dismissProgress();
                    DialogHelper.showErrorDialog(context);
                }

                // True means the request was taken, even when billing was not ready and no flow
                // launched.
                return true;
            }
        }

        return false;
    }
    /************************************************************************************/

    @Override
    public void onSubscriptionError()
    {

    }

    /************************************************************************************/
    @Override
    public void onSubscriptionSetup(SubsInfoAppData subsInfo) {
        // Kept so onPurchaseRegistered can log the number of months once this subscription is
        // registered.
        this.autoSubscriptionInfo =  subsInfo;

        DebugLog.verbose(TAG, "startAutoSubPurchase: " + subsInfo.InAppPurchaseString);
        if(subsInfo.InAppPurchaseString == null)
        {
            DebugLog.errorNoop(TAG, "Subscription purchase string is null");
            // Report this instance
            MagazineApi.getInstance(context).reportMissingInAppPurchases(context, context.getString(R.string.app_name), "Autosub SKU == null\n\n" + subsInfo.SubscriptionId);
        }
        else
        {
            // The tracker is null when the instance was made without one, so the start event is
            // sent only when one was given.
            if(tracker != null){ tracker.trackSubscribeStart(subsInfo.InAppPurchaseString); }

            try
            {
                AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + autoSubscriptionInfo.NumberOfMonths + " Months - Start");

                if(billingReady)
                {
                    // Request code 2002 marks an auto-renewing subscription; the subscription id
                    // is the developer payload.
                    billingHelper.launchSubscriptionPurchaseFlow(activity, subsInfo.InAppPurchaseString, 2002, createPurchaseListener(true), String.valueOf(subsInfo.SubscriptionId));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                DialogHelper.dismissProgress();
            }
        }
    }

    @Override
    public void onSubscriptionMagazineSetup(SubsInfoAppData subsInfo, Magazine magazine) {
        // Stored in the superclass field that the credit branch of onPurchaseRegistered reads for
        // analytics.
        this.subsInfo = subsInfo;
        if(subsInfo.InAppPurchaseString == null)
        {
            DebugLog.errorNoop(TAG, "Subscription purchase string is null");
            // Report this instance
            MagazineApi.getInstance(context).reportMissingInAppPurchases(context, context.getString(R.string.app_name), "Credit sub SKU == null\n\n" + subsInfo.SubscriptionId);
        }
        else
        {

            try
            {
                if(billingReady)
                {
                    AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + subsInfo.NumberOfIssues + " Issues - Start");
                    // Example: a title GUID G1 and subscription id 42 give the payload
                    // credit_G1titlesubid=42, which registerPurchase splits back into G1 and 42.
                    String developerPayload = CREDIT_PREFIX + magazine.getTitleGuid() + TITLE_SUB_ID_PARAM + subsInfo.SubscriptionId;
                    // Credit subscriptions use the one-time purchase flow with request code 2003,
                    // not the subscription flow.
                    billingHelper.launchPurchaseFlow(activity, subsInfo.InAppPurchaseString, 2003, createPurchaseListener(true), developerPayload);
                }
            } catch (Exception e)
            {
                DialogHelper.dismissProgress();
                // On a failed launch the helper's async operation is marked finished so later
                // operations can start.
                billingHelper.flagEndAsync();
            }

            DialogHelper.dismissProgress();
        }
    }


    /************************************************************************************/

    public void restorePurchases(GooglePurchaseRestorer.RestoreCallback callback)
    {
        // The restorer gets this manager so it can run its queries and consumes through the same
        // helper.
        GooglePurchaseRestorer restore = new GooglePurchaseRestorer(context, this, callback);
        restore.restorePurchases();
    }

    /************************************************************************************/

    public void queryInventory(BillingHelper.InventoryListener listener)
    {
        try
        {
            // When billing is not ready nothing happens, and the listener is never called.
            if (billingReady)
            {
                billingHelper.queryInventoryAsync(listener);
            }
        } catch(IllegalStateException e)
        {
            // An async operation is already running
            listener.onQueryInventoryFinished(new BillingResult(6, "Another aysnc operation in progress"), null);
        }
    }


    /************************************************************************************/

    public void consumePurchase(final Purchase purchase)
    {
        if(billingReady)
        {
            // Consumed through a listener built with showSuccessScreen false, whose consume
            // callback only ends the async operation and hides the progress dialog.
            billingHelper.consumeAsync(purchase, createPurchaseListener(false));
        }
    }

    /************************************************************************************/

    public void consumePurchaseWithCallback(Purchase purchase, BillingHelper.PurchaseEventListener callback)
    {
        if(billingReady)
        {
            // Unlike consumePurchase, the caller's own callback gets the consume result.
            billingHelper.consumeAsync(purchase, callback);
        }
    }

    /************************************************************************************/

    public void addPendingPurchase(Purchase purchase)
    {
        // The list is created on first use, so flushPendingPurchases can test it for null to mean
        // none are held.
        if(pendingPurchases == null)
        {
            pendingPurchases = new ArrayList<Purchase>();
        }

        pendingPurchases.add(purchase);
    }

    /************************************************************************************/

    public void flushPendingPurchases()
    {
        if (pendingPurchases != null) {
            // All held purchases go to the helper in one batch call.
            consumePurchases(pendingPurchases);
        }
        // The list is dropped whether or not the batch consume started, since consumePurchases
        // catches a refusal itself.
        pendingPurchases = null;
    }

    /************************************************************************************/

    // Single consumer util
    public void consumeIapPurchase(final Purchase purchase)
    {
        // Only one-time items whose SKU holds the app's own prefix are consumed; subscriptions and
        // other SKUs are left as they are.
        DebugLog.verbose(TAG, "Starting consume of purchase:" + purchase.getSku());

        if (purchase.getItemType().equals("inapp") && purchase.getSku().contains("com.triactivemedia."))
        {
            // Wrapped in a one-item list so the batch consume path is reused.
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            consumePurchases(purchases);
        }
    }

    /************************************************************************************/

    public void consumePurchases(List<Purchase> purchases)
    {
        DebugLog.verbose(TAG, "Starting consume purchases");

        try
        {
            // The finish callback only logs; results for each purchase are not examined.
            billingHelper.consumeAsync(purchases, new BillingHelper.ConsumeMultiListener()
            {
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results)
                {
                    DebugLog.verbose(TAG, "Consume purchases complete");
                }
            });
        }
        catch(IllegalStateException ex)
        {
            // A refused batch, for instance while another async operation runs, is logged and not
            // retried.
            ex.printStackTrace();
        }
    }

    /************************************************************************************/

    public void dispose()
    {
        try
        {
            // The helper is disposed, even while its setup runs, and any error is swallowed. It is
            // nulled either way, so initBilling starts fresh.
            if (billingHelper != null)
            {
                billingHelper.dispose();
            }
        }
        catch (Exception e) {}

        // Resetting both fields makes the manager count as not set up until a new initBilling
        // succeeds.
        billingHelper = null;
        billingReady = false;
    }

    /************************************************************************************/

    public void loadIssueInAppDetails(ArrayList<Issue> issues)
    {
        DebugLog.verbose(TAG, "Creating list of issues to get IAP details for");

        // Create a list of skus
        List<String> additionalSkuList = new ArrayList<>();
        for (Issue issue: issues)
        {
            // Skips null, empty and literal "null" strings; example: issue SKUs a, "", "null" and
            // null give the list [a].
            if(issue.getAndroidInAppPurchaseString() != null && !issue.getAndroidInAppPurchaseString().equals("") && !issue.getAndroidInAppPurchaseString().equals("null"))
            {
                additionalSkuList.add(issue.getAndroidInAppPurchaseString());
            }
        }

        // Query the API for their details
        queryIssueSkus(additionalSkuList);
    }

    /**
     * Stores the list when billing is not ready or the helper refuses, so the setup callback or
     * the next query answer can start it again.
     */
    private void queryIssueSkus(List<String> additionalSkuList) {
        if(!billingReady){
            pendingIssueSkus = additionalSkuList;
            issueSkusPending = true;
        }else{
            DebugLog.verbose(TAG, additionalSkuList.toString());

// Create the listener
            DebugLog.verbose(TAG, "Creating the listener for the issue IAP info");
            BillingHelper.InventoryListener queryFinishedListener =  new BillingHelper.InventoryListener() {
                // Called whatever the result, so the listener may get the inventory of a failed
                // query; the refused queries are replayed afterwards.
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                    // No errror checking, if it fails, we just won't be able to buy.
                    if (purchasingListener != null) {
                        DebugLog.verbose(TAG, "Received IAP info");
                        purchasingListener.onIssueInventory(inventory);
                    }
                    replayRefusedQueries();
                }
            };
// Run the query
            if(billingReady)
            {
                DebugLog.verbose(TAG, "Starting async process to get IAP info");
                try {
                    // Passing true asks the helper to fetch details for the listed SKUs.
                    billingHelper.queryInventoryAsync(true, additionalSkuList, queryFinishedListener);
                    // The flag is cleared only after the query has started, so a refusal leaves
                    // the replay in place.
                    issueSkusPending = false;
                } catch (IllegalStateException e) {
                    // Another async operation is running; its answer calls replayRefusedQueries,
                    // which restarts this query.
                    issueSkusPending = true;
                    pendingIssueSkus = additionalSkuList;
                };
            }else{
                issueSkusPending = true;
                pendingIssueSkus = additionalSkuList;
            }
        }
    }


    /************************************************************************************/


    public void querySubscriptionSkus(ArrayList<SubsInfoAppData> subscriptionsInfoAppDataArray)
    {

        // A null array is ignored; every entry's SKU is queried, null ones included.
        if(subscriptionsInfoAppDataArray != null)
        {
            List<String> additionalSkuList = new ArrayList<>();
            for (SubsInfoAppData sub: subscriptionsInfoAppDataArray)
            {
                additionalSkuList.add(sub.InAppPurchaseString);
            }

            BillingHelper.InventoryListener mQueryFinishedListener =  new BillingHelper.InventoryListener(){
                // As with issue SKUs, the listener gets the inventory whatever the result, then
                // refused queries are replayed.
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                    // Do no error checking. If it fails, we just won't be able to buy.

                    if(purchasingListener!=null)
                    {
                        purchasingListener.onSubscriptionInventory(inventory);
                    }
                    replayRefusedQueries();
                }
            };

            // Unlike issue queries, nothing is queued before setup. The request is dropped when
            // billing is not ready; one refused while another query runs waits for its answer.
            if(billingReady)
            {
                try {
                    billingHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
                    // Clears any stored request only once a query has started.
                    pendingSubscriptions = null;
                } catch (IllegalStateException e) {
                    pendingSubscriptions = subscriptionsInfoAppDataArray;
                }
            }
        }

    }

    /************************************************************************************/

    public void queryTierPrices()
    {

        // The listener is first told with a null inventory, so it must accept null; the real
        // inventory follows only after a successful query.
        if(purchasingListener != null)
        {
			purchasingListener.onIssueInventory(null);
        }

        if(!billingReady){
            // Stored for the setup callback, which calls this method again.
            subsSkusPending = true;
        }else{
            final List<String> skus = new ArrayList<>();

            // Builds 65 SKUs, the tier prefix followed by 1 through 65.
            for (int a = 1; a < 66; a++)
            {
                skus.add("com.triactivemedia.tier" + a);
            }

            BillingHelper.InventoryListener queryFinishedListener =  new BillingHelper.InventoryListener(){
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                    // On failure no prices are saved and the listener is not called again, but
                    // refused queries still get their replay.
                    if (result.isSuccess()) {
                        // update the UI
                        DebugLog.verbose(TAG, "Received IAP info");

                        for (String sku : skus)
                        {
                            SkuDetails skuDetails = inventory.getSkuDetails(sku);
                            if(skuDetails != null)
                            {
                                // Each price found is saved by SKU, so later requests for the same
                                // SKU, for example from PricingManager.setPriceText, skip the
                                // query.
                                PriceStorage.saveSkuHumanPrice(context, skuDetails.getSku(), skuDetails.getPrice());
                            }
                        }

						if(purchasingListener!=null) {
							purchasingListener.onIssueInventory(inventory);
						}
                    }
                    replayRefusedQueries();
                }
            };

            try
            {
                billingHelper.queryInventoryAsync(true, skus, queryFinishedListener);
                subsSkusPending = false;
            }catch (Exception ex){ ex.printStackTrace(); subsSkusPending = true; };
        }
    }

    /************************************************************************************/

    /**
     * Get the info (and particular, the price) of a particular SKU and then call the listener method.
     * @param sku
     */
    protected void queryInventoryForSku(final String sku, final BillingHelper.InventoryListener listener) {
        // When billing is not ready nothing is stored and the listener is never called;
        // PricingManager waits for setup before calling this.
        if(billingReady){

            List<String> skus = new ArrayList<>();
            skus.add(sku);
            BillingHelper.InventoryListener queryFinishedListener =  new BillingHelper.InventoryListener() {
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                    // The caller's listener gets the answer first, and then any refused query is
                    // replayed.
                    listener.onQueryInventoryFinished(result, inventory);
                    replayRefusedQueries();
                }
            };
            try {
                billingHelper.queryInventoryAsync(true, skus, queryFinishedListener);
                // Only the listener is cleared; pendingSku keeps its old value, and the null
                // listener is what marks nothing as pending.
                pendingSkuListener = null;
            } catch (IllegalStateException e) {
                // Kept for replayRefusedQueries, which calls this method again once the running
                // query answers.
                pendingSku = sku;
                pendingSkuListener = listener;
            }
        }
    }

    /**
     * Runs the queries that were refused while another query ran, once that query has answered.
     */
    private void replayRefusedQueries() {
        // Checked in order: issue SKUs, subscriptions, tier prices, single SKU. Once one starts,
        // the later ones are refused again, store themselves once more and wait for the next
        // answer.
        if (issueSkusPending) {
            queryIssueSkus(pendingIssueSkus);
        }
        if (pendingSubscriptions != null) {
            querySubscriptionSkus(pendingSubscriptions);
        }
        if (subsSkusPending) {
            queryTierPrices();
        }
        if (pendingSkuListener != null) {
            queryInventoryForSku(pendingSku, pendingSkuListener);
        }
    }

    /************************************************************************************/

    private BillingHelper.PurchaseEventListener createPurchaseListener(final boolean showSuccessScreen)
    {
        // One listener type serves both purchases and consumes; showSuccessScreen decides whether
        // errors are shown in a dialog.
        return new BillingHelper.PurchaseEventListener()
        {
            /************************************************************************************/
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase info)
            {
                // The two-argument form passes a null issue to the three-argument form, which then
                // takes it from the server's answer.
                billingHelper.flagEndAsync();
                onPurchaseFinished(result, info, null);
            }

            @Override
            public void onPurchaseFinished(BillingResult result, Purchase info, Issue pocketmagsIssue)
            {
                // The helper's async operation is marked finished before the result is handled, so
                // registration and later queries can start.
                billingHelper.flagEndAsync();

                if (result.isSuccess())
                {
                    DebugLog.verbose(TAG, "Purchase success");
                    // Success hands off to server registration; nothing is unlocked at this point.
                    onPurchaseComplete(info, showSuccessScreen, pocketmagsIssue);
                    return;
                }
                else
                {
                    DebugLog.verbose(TAG, "Purchase failure");
                    DialogHelper.dismissProgress();

                    // The codes follow the log texts. 7 is already owned and goes to the listener,
                    // a user cancel only logs, and 4 and 5 are unavailable.
                    if (result.getResponse() == 7)
                    {
                        DebugLog.verbose(TAG, "Item already owned");
                        if(purchasingListener != null)
                        {
                            purchasingListener.onItemAlreadyOwned();
                        }
                    }
                    else if (result.getResponse() == BillingHelper.IABHELPER_USER_CANCELLED)
                    {
                        DebugLog.verbose(TAG, "User cancelled");
                    }
                    else if (result.getResponse() == 4
                            || result.getResponse() == 5)
                    {
                        DebugLog.verbose(TAG, "Item unavailable");
                        // Error dialogs appear only for flows started with showSuccessScreen true;
                        // the consume listener's errors stay silent.
                        if(showSuccessScreen)
                        {
                            DialogHelper.showErrorWithDetails(context, result.getMessage());
                        }
                    }
                    else
                    {
                        DebugLog.verbose(TAG, "Other error: " + result.getMessage());
                        if(showSuccessScreen)
                        {
                            DialogHelper.showErrorWithDetails(context, result.getMessage());
                        }
                    }
                }
            }

            /************************************************************************************/
            @Override
            public void onPurchaseConsumed(BillingResult result, Purchase info)
            {
                // A consume ends the async operation and hides the progress dialog without
                // reporting its result.
                billingHelper.flagEndAsync();
                DialogHelper.dismissProgress();
            }
        };
    }

    /************************************************************************************/

    /**
     * Called once a purchase was successful.
     * Completes the post-purchase actions for credit subscriptions, auto subscriptions and single issues.
     * @param purchase
     */
    private void onPurchaseComplete(final Purchase purchase, final boolean showSuccessScreen, final Issue pocketmagsIssue) {

        // The async operation is marked finished again here, so a query started by another path
        // during registration is not refused.
        billingHelper.flagEndAsync();

        DebugLog.verbose(TAG, "purchaseComplete. Getting id");
        // The loading dialog stays up until registration answers, then a retry dialog or
        // onPurchaseRegistered follows.
        DialogHelper.showLoading(context);
        // The server decides what the purchase unlocks; the store's answer alone unlocks nothing.
        registerPurchase(purchase, new Response.Listener<BaseJsonResponse>() {
            @Override
            public void onResponse(BaseJsonResponse response) {
                // A null or unsuccessful answer counts as a failure, like a network error, and
                // offers a retry.
                if (response != null && response.success) {
                    // The flow does not know the issue bought; the server's answer names it.
                    Issue issue = pocketmagsIssue == null && response instanceof PurchaseIssueResponse
                            ? ((PurchaseIssueResponse) response).getIssue() : pocketmagsIssue;
                    onPurchaseRegistered(purchase, showSuccessScreen, issue);
                } else {
                    DialogHelper.dismissProgress();
                    DialogHelper.showRetryDialog(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgress();
                DialogHelper.showRetryDialog(context);
            }
        });
    }

    /**
     * Registers a completed purchase with the server: a tier SKU with the credit payload adds
     * subscription credits, a subscription starts an auto-renewing subscription, and anything else
     * is an issue purchase.
     */
    public void registerPurchase(Purchase purchase, final Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener) {
        // The original JSON and signature are URI-encoded before they are sent; the payload is
        // passed unencoded.
        MagazineApi api = MagazineApi.getInstance(context);
        String purchaseData = Uri.encode(purchase.getOriginalJson());
        String signature = Uri.encode(purchase.getSignature());
        String payload = purchase.getDeveloperPayload();
        // Credit purchases need both a tier SKU and the credit payload; a tier SKU without that
        // payload falls through to the issue branch.
        if (purchase.getSku().startsWith("com.triactivemedia.tier") && payload.startsWith(CREDIT_PREFIX)) {
            // The title GUID lies between the prefix and the separator, and the subscription id
            // follows the separator, as traced in onSubscriptionMagazineSetup.
            int subIdAt = payload.indexOf(TITLE_SUB_ID_PARAM);
            api.createCreditBaseSubscription(context, payload.substring(CREDIT_PREFIX.length(), subIdAt),
                    Integer.parseInt(payload.substring(subIdAt + TITLE_SUB_ID_PARAM.length())), purchaseData, signature, listener, errorListener);
        } else if (purchase.getItemType().equals("subs")) {
            // Auto-renewing subscriptions send the raw payload, order id, token, package name and
            // SKU instead of the signed JSON.
            api.createAutoRenewableSubscription(context, payload, purchase.getOrderId(), purchase.getToken(),
                    context.getPackageName(), purchase.getSku(), listener, errorListener);
        } else {
            // Wraps the typed listener so the issue answer reaches the caller as a
            // PurchaseIssueResponse, which lets onPurchaseComplete take the issue from it.
            api.purchaseIssueAndroid(context, purchaseData, signature, new Response.Listener<PurchaseIssueResponse>() {
                @Override
                public void onResponse(PurchaseIssueResponse response) {
                    listener.onResponse(response);
                }
            }, errorListener);
        }
    }

    /**
     * Uses the same branch tests as registerPurchase, so each purchase is completed the same way
     * it was registered.
     */
    private void onPurchaseRegistered(Purchase purchase, boolean showSuccessScreen, Issue pocketmagsIssue) {
        try
        {
            //	Determine what id we need
            String itemId = purchase.getSku();

            // Credit tier purchases are consumed right after registration, and the success
            // handling goes to the superclass.
            if(itemId.startsWith("com.triactivemedia.tier") && purchase.getDeveloperPayload().startsWith(CREDIT_PREFIX))
            {
                Log.v("GooglePurchasing", "Complete purchase of pocketmags credit subscription");
                consumeIapPurchase(purchase);
                onSubscriptionPurchased(true, showSuccessScreen);

                // subsInfo here is the value stored by onSubscriptionMagazineSetup for the flow
                // that made this purchase.
                PurchaseAnalytics.getInstance(context).trackCreditSubscription(subsInfo, purchase);

                try
                {
                    AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + subsInfo.NumberOfIssues + " Issues - Complete");
                } catch (Exception ignored)
                {}
            }
            else if (purchase.getItemType().equals("subs"))
            {
                Log.v("GooglePurchasing", "Complete purchase of monthly sub");
                showAutoSubscriptionSuccess(context, showSuccessScreen);

                // Uses the subscription stored by onSubscriptionSetup for this flow.
                PurchaseAnalytics.getInstance(context).trackAutoSubscription(autoSubscriptionInfo, purchase);

                try
                {
                    // Auto-renewing subscriptions are logged by months and others by issues;
                    // example: 12 months gives "Subscription - 12 Months - Complete".
                    AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Subscription", "Subscription - " + (autoSubscriptionInfo.IsAutorenewable ? (autoSubscriptionInfo.NumberOfMonths + " Months") : (autoSubscriptionInfo.NumberOfIssues + " Issues")) + " - Complete");
                } catch (Exception ignored){}
            }
            else
            { //issue purchase
                Log.v("GooglePurchasing", "Complete purchase of single issue");
                // The issue is reported as bought before any consume, so the unlock does not
                // depend on the consume.
                onIssuePurchaseResult(purchase.getSku(), true, false, false, showSuccessScreen, pocketmagsIssue);

                //Consume it after we processed it.
                if(itemId.startsWith("com.triactivemedia.tier"))
                {
                    // Only tier SKUs are consumed here; consumeIapPurchase in turn skips anything
                    // that is not a one-time item.
                    consumeIapPurchase(purchase);
                }

                PurchaseAnalytics.getInstance(context).trackIssuePurchase(pocketmagsIssue, purchase);

                try
                {
                    AnalyticsTracker.trackEvent(context, "InAppPurchasing", "Issue" , "Issue - Paid - Complete");
                } catch (Exception ignored){}
            }
        } catch (Exception e)
        {
            // Any failure in the branches above shows a retry dialog and hides the progress;
            // failures in the analytics events alone are swallowed at each call so that this does
            // not happen.
            e.printStackTrace();
            DialogHelper.showRetryDialog(context);
            DialogHelper.dismissProgress();
        }
    }


    /*****************************************************************************************************/

    /**
     * Prompt the user to choose one of the subscription options
     * @param context
     */
    public void showSubscriptionDialog(Context context, ArrayList<SubsInfoAppData> subscriptionsInfoAppDataArray, final Magazine magazine, final Activity activity){

        // Splits the options: if any auto-renewing option exists only those are offered, otherwise
        // the credit options are.
        final ArrayList<SubsInfoAppData> autoSubList = new ArrayList<>();
        final ArrayList<SubsInfoAppData> creditSubList = new ArrayList<>();
        for(SubsInfoAppData sub : subscriptionsInfoAppDataArray){
            if(sub.IsAutorenewable){
                autoSubList.add(sub);
            }else{
                // Credit options get a name from the issue count, for example 6 issues gives "6 "
                // plus the issues string, and a stored price that stays null for a SKU never
                // queried.
                sub.name = sub.NumberOfIssues + " " + this.context.getString(R.string.pm_issues);
                sub.humanPrice = PriceStorage.getSkuHumanPrice(this.context, sub.InAppPurchaseString);
                creditSubList.add(sub);
            }
        }

        DialogInterface.OnClickListener listener;
        SubscriptionOptionsAdapter subAdapter;

        if(autoSubList.size() > 0) {
            listener = new DialogInterface.OnClickListener() {
                // whichButton is the chosen row's position in the adapter, which is built from the
                // same list.
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        onSubscriptionSetup(autoSubList.get(whichButton));
                    } catch (Exception ex) {
                    }
                }
            };

            // The dialog itself is built with the context argument, while the strings above come
            // from the manager's own context.
            subAdapter = new SubscriptionOptionsAdapter(autoSubList, context);
        }else{
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        onSubscriptionMagazineSetup(creditSubList.get(whichButton), magazine);
                    } catch (Exception ex) {
                    }
                }
            };

            subAdapter = new SubscriptionOptionsAdapter(creditSubList, context);

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The custom title is inflated from the activity argument, not the manager's stored
        // activity.
        builder.setCustomTitle(activity.getLayoutInflater().inflate(R.layout.subscription_options_title, null));

        builder.setAdapter(subAdapter, listener);

        try{
            AlertDialog alert = builder.create();
            // A failure to show the dialog, for example with a context that can no longer show
            // windows, is only logged.
            alert.show();
        }catch (Exception ex){ex.printStackTrace();};
    }


    /************************************************************************************/


    public interface PurchasingListener
    {
        /**
         * Called with null by queryTierPrices before its query, and with a possibly failed
         * inventory after issue queries.
         */
        void onIssueInventory(Inventory inventory);
        /**
         * Called after each subscription SKU query, whatever its result.
         */
        void onSubscriptionInventory(Inventory inventory);
        /**
         * Called when a purchase flow ends with response code 7.
         */
        void onItemAlreadyOwned();
    }


    /************************************************************************************/

    public interface SetupListener {
        /**
         * Called from the setup callback on success, and from getInstance when setup had already
         * succeeded.
         */
        void onSetupFinished();
    }




}
