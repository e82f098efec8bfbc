/*
 * Runs the store home screen's purchases, price lookups and push setup through Amazon's in-app
 * purchasing and device messaging libraries. setUpPurchaseManager lazily creates one
 * AmazonPurchaseManager, and onResume creates it again each time. Purchase, subscription, price
 * and restore requests all go to that manager. The fragment is handed to the manager, and results
 * come back through onItemData and onPurchaseStateChanged. refreshIssuePrices sends the priced
 * issue SKUs to the manager, and onItemData writes the returned prices into the shared issues list
 * and PriceStorage before rebuilding the lists. A one-time automatic restore sets pendingRestore,
 * which decides whether the about dialog follows the restore toast.
 */
package com.dorvavo.magclonerbase.ui.home;

import android.widget.Toast;

import com.amazon.device.messaging.ADM;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.purchasing.AmazonPurchaseManager;
import com.dorvavo.magclonerbase.purchasing.AmazonPurchasingObserver;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PurchaseListener;
import com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.dorvavo.magclonerreader.util.PrefsStore;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonHomeFragment extends HomeFragmentBase implements PurchaseListener {

    private static final String LOG_TAG = "GoogleHome";
    private AmazonPurchaseManager purchaseManager;
    /**
     * Set only by restoreIfNeeded and never cleared in this class, so after an automatic restore
     * every state change reported with didRestore true also shows the about dialog.
     */
    private boolean pendingRestore;

    @Override
    protected void restoreIfNeeded() {
        if (AppHelper.shouldAutoRestore(context)) {
            // The flag is saved before the restore starts, so later fresh starts skip it even if
            // this attempt fails or the device is offline.
            if (!PrefsStore.hasRestored(context)){
                PrefsStore.setHasRestored(context, true);
                // onSubscriptionError serves as the restore trigger. When online it hands off to
                // the manager's own onSubscriptionError. When offline it only shows the
                // no-connection toast, although the flag above is already set.
                onSubscriptionError();
                pendingRestore = true;
            }
        }
    }

    @Override
    protected void purchaseIssueWithSubscription(Issue issue) {
        // setUpPurchaseManager is what creates purchaseManager, so it must run before any call on the
        // manager. The same null checks below follow this rule.
        if (purchaseManager == null) {
            setUpPurchaseManager();
        }
        purchaseManager.buyIssue(true, issue);
    }

    /**
     * Always offers the first subscription. Unlike refreshSubscriptionPrices, it does not check
     * that subscriptions or its data list exist or are non-empty.
     */
    protected void startSubscriptionPurchase() {
        if (purchaseManager == null) {
            setUpPurchaseManager();
        }
        purchaseManager.onSubscriptionSetup(subscriptions.getSubsInfoAppData().get(0));
    }

    @Override
    protected void setUpPush() {
        // is ADM available?
        boolean availableADM = false;
        try {
            // The ADM class is probed by name at run time, so a device without it logs a warning
            // and skips registration instead of failing when ADM is constructed.
            Class.forName("com.amazon.device.messaging.ADM");
            availableADM = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            DebugLog.warnNoop("PUSH", "ADM is missing");
        }

        // setup push reciever
        if (availableADM) {
            try {
                ADM adm = new ADM(context);
                // Registration starts only when no ADM registration id exists yet, so later fresh
                // starts on a registered device don't register again.
                if (adm.getRegistrationId() == null) {
                    DebugLog.verbose("PUSH", "registering user");
                    adm.startRegister();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                DebugLog.warnNoop("PUSH", "Missing the permission in the manifest!!!!!!");
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.warnNoop("PUSH", "Error initialising ADM");
            }
        }
    }

    @Override
    protected void refreshIssuePrices(){
        super.refreshIssuePrices();
        // With the special-store flag set, only the base-class refresh runs and no prices are
        // requested.
        if (!AppHelper.hasSpecialStoreFlag(context)) {
            DebugLog.verbose("AmazonHome", "Starting get issue prices");
            if (purchaseManager == null) { setUpPurchaseManager(); }

            // Only the first 99 priced SKUs are requested
            int count = 0;
            Set<String> skus = new HashSet<String>();
            for (Issue issue : issues) {
                // count rises for each accepted issue, not for each distinct SKU, so duplicate
                // SKUs still use up slots. For example, 120 priced issues give 99 additions and
                // then the loop breaks.
                if (count < 99) {
                    // An SKU is accepted only if it is non-null, not empty, not the literal text
                    // "null", and its issue has a pricing tier above zero.
                    if (issue.getAmazonSku() != null
                            && !issue.getAmazonSku().equals("")
                            && !issue.getAmazonSku().equals("null")
                            && issue.getPricingTier() > 0) {
                        skus.add(issue.getAmazonSku());
                        count++;
                    }
                } else {
                    break;
                }
            }

            // If no issue qualifies, no request is sent to the manager.
            if (skus.size() != 0) {
                purchaseManager.requestItemDataForSkus(skus);
            }
        }
    }

    @Override
    protected void refreshSubscriptionPrices(){
        // Does nothing until a manager exists, because unlike the other entry points it never
        // creates one. Only the first subscription's SKU is queried.
        if (purchaseManager != null) {
            // Request item data for the first subscription
            if (subscriptions != null && subscriptions.getSubsInfoAppData() != null &&
                    subscriptions.getSubsInfoAppData().size() > 0) {
                Set<String> skus = new HashSet<>();
                skus.add(purchaseManager.getSubscriptionSku(subscriptions.getSubsInfoAppData().get(0)));
                purchaseManager.requestItemData(skus);
            }
        }
    }

    private void setUpPurchaseManager() {
        // Each call builds a new manager and replaces any earlier one. The user-id callback stores
        // the Amazon user id on the host activity's account manager.
        purchaseManager = new AmazonPurchaseManager(context, null, this, this, new AmazonPurchasingObserver.UserIdListener() {
            @Override
            public void onUserIdReceived(String amazonUserId) {
                // context can be null by the time the callback fires, so it is read again from the
                // activity.
                if (context == null) { context = getActivity(); }
                if (context == null || amazonUserId == null) {
                    getActivity().finish();
                }

                // The cast requires the host to be an ActivityBrandedHome. Any other host throws
                // ClassCastException here.
                ActivityBrandedHome activity = (ActivityBrandedHome) getActivity();
                if (activity != null) {
                    activity.getAccountManager().setAmazonUserId(context, amazonUserId);
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onSubscriptionSelected(SubsInfoAppData sub) {
        if (purchaseManager == null) { setUpPurchaseManager(); }
        purchaseManager.onSubscriptionSetup(sub);
    }

    @Override
    public void onItemData(final ItemDataResponse itemDataResponse) {
        // Responses that arrive while offline are ignored entirely: no report, no removals, no
        // price updates.
        if (AppUtils.isOnline(context)){
            // Only continue if any issue is priced
            int iapFound = 0;
            // Counts issues with a positive pricing tier. If there are none, the response is
            // dropped before anything is reported or changed.
            if(issues !=null) {
                for (Issue is : issues) {
                    if (is.getPricingTier() > 0) {
                        iapFound += 1;
                    }
                }
                if (iapFound == 0) {
                    return;
                }

                // Report SKUs Amazon could not find and drop the matching unowned paid issues
                Set<String> missingItems = itemDataResponse.getUnavailableSkus();
                if (missingItems.size()>0) {
                    // The report body is "Amazon: ", then the app details, a blank line, and the
                    // set's bracketed toString of the unavailable SKUs.
                    MagazineApi.getInstance(context).reportMissingInAppPurchases(context, "Missing IAPs - " + getString(R.string.app_name), "Amazon: " + AppUtils.getAppDetails(context) + "\n\n" + missingItems.toString());

                    // Matches are collected first and removed afterwards, because removing from
                    // issues while iterating over it would throw ConcurrentModificationException.
                    ArrayList<Issue> issuesToRemove = new ArrayList<>();
                    for (String missingSku : missingItems){
                        for (Issue issue : issues){
                            if (issue.getAmazonSku()!= null && issue.getAmazonSku().equals(missingSku)){
                                if (!issue.isFree() && !issue.isOwned()){
                                    issuesToRemove.add(issue);
                                }
                            }
                        }
                    }

                    issues.removeAll(issuesToRemove);
                }

                Map<String, Item> items = itemDataResponse.getItemData();
                for (String key : items.keySet()) {
                    // An exception from any one item is swallowed, so the remaining items and the
                    // list rebuild still run.
                    try {
                        Item item = items.get(key);
                        if (item != null) {
                            // Only ENTITLED items set issue prices. Because only getPrice is read,
                            // the price is saved under the issue's Android in-app purchase string
                            // with 0 micros and an empty locale.
                            if (item.getItemType() == Item.ItemType.ENTITLED) {
                                // Find the issue with this SKU
                                for (Issue issue : issues) {
                                    if (issue.getAmazonSku() != null && issue.getAmazonSku().equals(item.getSku())) {
                                        issue.setHumanPrice(item.getPrice());
                                        PriceStorage.saveIssuePrice(context, issue.getAndroidInAppPurchaseString(),
                                                item.getPrice(), 0, "");
                                        // The loop stops at the first issue with this SKU, so any
                                        // later issue sharing the SKU keeps its old price.
                                        break;
                                    }
                                }
                            } else if (item.getItemType() == Item.ItemType.SUBSCRIPTION) {
                                // Subscription items are not handled here
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // The latest issue and the lists are rebuilt after each processed response, even
                // when no item matched.
                bindLatestIssue();
                buildIssueLists();
            }
        }
    }

    /**
     * Receipts and purchase-ready events need no handling on this screen.
     */
    @Override public void onReceipt(Receipt receipt) { }

    @Override public void onReceiptForIssue(Receipt receipt, Issue issue) {}

    @Override public void onPurchaseReady() {}

    @Override
    public void onPurchaseStateChanged(boolean didRestore) {
        // Every state change dismisses progress, shows the toast and reloads issues with both
        // flags true. Only a restore that follows the automatic one adds the about dialog.
        DialogHelper.dismissProgress();
        Toast.makeText(context, "Purchases restored. Refreshing data.", Toast.LENGTH_LONG).show();
        reloadIssues(true, true);
        if (didRestore && pendingRestore) {
            DialogHelper.showAboutDialog(context);
        }
    }

    @Override
    public void onSubscriptionError() {
        if (!AppUtils.isOnline(context)){
            DialogHelper.showNoConnectionToast(context);
        } else {
            if (purchaseManager == null) {
                setUpPurchaseManager();
            }
            purchaseManager.onSubscriptionError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs unconditionally, so a new manager replaces the old one on every resume.
        setUpPurchaseManager();
    }

    @Override
    public void buyIssue(Issue issue) {
        if (purchaseManager == null) { setUpPurchaseManager(); }
        // Amazon purchases are keyed by the issue's Amazon SKU, while onItemData saves prices
        // under the Android in-app purchase string.
        purchaseManager.handleIssuePurchase(context, issue, issue.getAmazonSku());
    }
}
