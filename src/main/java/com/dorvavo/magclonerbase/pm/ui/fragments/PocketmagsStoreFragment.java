/*
 * Store page for one magazine, which shows its issues and subscriptions and runs in-app purchases
 * through a PurchaseManager. The newInstance methods put the magazine in the arguments, along with
 * either a pending issue or a show-subscriptions flag. onCreateView then reuses loaded issues,
 * reads the arguments and refreshes, or restores saved state. For prices, refreshIssuePrices and
 * refreshSubscriptionPrices ask billingHelper for SKU details. These arrive in onIssueInventory
 * and onSubscriptionInventory, are copied onto the issues or subscriptions, saved in PriceStorage,
 * and the UI is rebuilt. Each billing entry point creates billingHelper if it is still null.
 * onStart and onStop pass the magazine to DeepLinks.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.billing.Inventory;
import com.dorvavo.magclonerbase.billing.SkuDetails;
import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.pm.util.DeepLinks;
import com.dorvavo.magclonerbase.purchasing.GooglePurchaseRestorer;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PurchaseController;
import com.dorvavo.magclonerbase.purchasing.PurchaseManager;
import com.dorvavo.magclonerbase.ui.home.StoreIssuesFragment;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.DialogHelper;
import com.triactivemedia.bcfc.R;

public class PocketmagsStoreFragment
        extends StoreIssuesFragment
        implements PurchaseManager.PurchasingListener, PurchaseController.PurchaseControllerListener {

    private static final String TAG = "FragmentPocketmagsStoreTitle";
    /**
     * Argument keys: the magazine shown, whether to open the subscription popup, and an issue to
     * act on once the issues load.
     */
    private static final String ARG_MAGAZINE = "magazine";
    private static final String ARG_SHOW_SUBS = "showsubs";
    private static final String ARG_ISSUE = "issue";


    private ActivityPmHome homeActivity;
    /**
     * Created by createBillingHelper, either when first needed or on every onResume.
     */
    private PurchaseManager billingHelper;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PocketmagsStoreFragment.
     */
    public static PocketmagsStoreFragment newInstance(Magazine aMagazine, boolean showSubs) {

        PocketmagsStoreFragment fragment = new PocketmagsStoreFragment();

        Bundle b = new Bundle();
        b.putParcelable(ARG_MAGAZINE, aMagazine);
        b.putBoolean(ARG_SHOW_SUBS, showSubs);

        fragment.setArguments(b);

        return fragment;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PocketmagsStoreFragment.
     */
    public static PocketmagsStoreFragment newInstance(Issue issue) {

        // This variant builds the Magazine from the issue and sets no show-subscriptions flag, so
        // onCreateView reads that flag as false.
        PocketmagsStoreFragment fragment = new PocketmagsStoreFragment();

        Bundle b = new Bundle();
        b.putParcelable(ARG_MAGAZINE, new Magazine(issue));
        b.putParcelable(ARG_ISSUE, issue);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // homeActivity is set only for an ActivityPmHome host; onStart and onStop dereference it.
        if (activity instanceof ActivityPmHome){
            homeActivity = (ActivityPmHome) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showWelcome = false;
        context = getActivity();

        View v = inflater.inflate(R.layout.fragment_home_store, container, false);

        setupViews(v);

        // A non-null issues list means the issues were already loaded for this fragment, so they
        // are shown without another fetch.
        if (issues != null) {
            loadingScreen.setVisibility(View.GONE);
            onIssuesLoaded();
        } else {
            loadingScreen.setVisibility(View.VISIBLE);

            // On first creation the arguments drive the load. After re-creation, restoreState
            // reads the magazine from the saved bundle instead.
            if (savedInstanceState == null) {
                this.magazine = getArguments().getParcelable(ARG_MAGAZINE);
                // This is null when the fragment was made by the magazine variant of newInstance.
                pendingIssue = getArguments().getParcelable(ARG_ISSUE);
                this.showSubsPopupPending = getArguments().getBoolean(ARG_SHOW_SUBS, false);
                refreshIssues(false);
            } else {
                restoreState(savedInstanceState);
            }
        }

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(magazine.getName());
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return v;
    }

    @Override
    protected void refreshIssuePrices() {
        super.refreshIssuePrices();
        // When the special store flag is set, only the base class refresh runs and no Google
        // prices are requested.
        if (!AppHelper.hasSpecialStoreFlag(context)) {
            // Refresh Inventory
            DebugLog.verbose("GoogleHome", "Starting get issue prices");
            // billingHelper may not exist yet; createBillingHelper creates it.
            if (billingHelper == null) {
                createBillingHelper();
            }

            // The answer arrives asynchronously in onIssueInventory.
            billingHelper.loadIssueInAppDetails(issues);
        }
    }

    @Override
    protected void showStartUpPopup() {
        // Do nothing
    }

    @Override
    protected void refreshSubscriptionPrices() {
        // With no subscriptions loaded, nothing is priced or queried.
        if (this.subscriptions != null){
            try {
                // Cached prices from PriceStorage are applied first so the UI shows them at once.
                // The live SKU query below then answers in onSubscriptionInventory, which
                // overwrites them.
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    subsObject.humanPrice = PriceStorage.getSubscriptionHumanPrice(context, subsObject.SubscriptionId);
                    subsObject.priceMicros = PriceStorage.getSubscriptionPriceMicros(context, subsObject.SubscriptionId);
                    subsObject.currencyLocale = PriceStorage.getSubscriptionCurrencyLocale(context, subsObject.SubscriptionId);
                }
                updateSubscriptionUi();
            } catch (Exception ex){
                // A failure while applying cached prices is only printed, and the live query below
                // still runs.
                ex.printStackTrace();
            }
            if (billingHelper == null) {
                createBillingHelper();
            }
            billingHelper.querySubscriptionSkus(this.subscriptions.getSubsInfoAppData());
        }
    }

    // Creates the purchase manager used for billing
    private void createBillingHelper() {
        // The shared manager takes this screen and its activity on every call; onResume calls it
        // every time.
        billingHelper = PurchaseManager.getInstance(context, null, getActivity(), this, this, null);
    }

    @Override
    public void onSubscriptionSelected(SubsInfoAppData sub) {
        if (billingHelper == null) {
            createBillingHelper();
        }

        // Auto-renewing subscriptions and magazine-specific ones go through different setup calls;
        // only the latter receives the magazine.
        if (sub.IsAutorenewable) {
            billingHelper.onSubscriptionSetup(sub);
        } else {
            billingHelper.onSubscriptionMagazineSetup(sub, magazine);
        }
    }

    @Override
    public void onSubscriptionError() {
        // When offline only a toast appears. When online, purchases are restored and the issues
        // are reloaded after the restore completes.
        if (!AppUtils.isOnline(context)){
            DialogHelper.showNoConnectionToast(context);
        } else {
            if (billingHelper == null) {
                createBillingHelper();
            }

            // Time to restore
            billingHelper.restorePurchases(new GooglePurchaseRestorer.RestoreCallback() {
                @Override
                public void onRestoreComplete() {
                    // Once restored, reload the issues
                    reloadIssues(true, true);

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only when billingHelper is null, so the manager is given this
        // fragment and the current activity each time.
        createBillingHelper();
    }

    @Override
    public void buyIssue(Issue issue) {
        if (billingHelper == null) {
            createBillingHelper();
        }
        // The purchase is keyed by the issue's Android in-app purchase string, the same key
        // onIssueInventory looks up.
        billingHelper.handleIssuePurchase(context, issue, issue.getAndroidInAppPurchaseString());
    }

    @Override
    public void onItemAlreadyOwned() {
        // An item the store already reports as owned is handled like a subscription error:
        // purchases are restored and the issues reloaded.
        onSubscriptionError();
    }

    @Override
    public void onIssueInventory(Inventory inventory) {

        DebugLog.verbose(TAG, "Recieved IAP inventory");

        // A null inventory or an unloaded issues list leaves prices and lists unchanged.
        if (inventory != null && issues != null) {
            DebugLog.verbose(TAG, "Looping through IAPs and issues");
            for (Issue issue : issues) {
                // Loop through my items and save price details
                SkuDetails skuDetails = inventory.getSkuDetails(issue.getAndroidInAppPurchaseString());
                // An issue with no matching SKU keeps whatever price it had before.
                if (skuDetails != null) {
                    issue.setHumanPrice(skuDetails.getPrice());

                    issue.setPriceMicros(skuDetails.getPriceMicros());

                    issue.setCurrencyLocale(skuDetails.getCurrencyLocale());

                    // Store the price for later use
                    PriceStorage.saveIssuePrice(context, issue.getAndroidInAppPurchaseString(),
                            skuDetails.getPrice(), skuDetails.getPriceMicros(), skuDetails.getCurrencyLocale());
                }
            }
            // The lists and subscription UI are rebuilt only after every issue has its new price.
            bindLatestIssue();
            buildIssueLists();

            updateSubscriptionUi();
        }
    }

    @Override
    public void onSubscriptionInventory(Inventory inventory) {
        DebugLog.verbose(TAG, "Received Subscription inventory");
        if (inventory != null) {
            try {
                // Any exception in this loop, including missing subscriptions, is caught and
                // printed, and the subscription UI is then not updated.
                for (SubsInfoAppData subsObject : subscriptions.getSubsInfoAppData()) {
                    // Loop through my items and save price details
                    SkuDetails skuDetails = inventory.getSkuDetails(subsObject.InAppPurchaseString);
                    if (skuDetails != null) {
                        // Add the price to the subscription object
                        subsObject.humanPrice = skuDetails.getPrice();
                        subsObject.priceMicros = skuDetails.getPriceMicros();
                        subsObject.currencyLocale = skuDetails.getCurrencyLocale();
                        // Store the price for later use
                        PriceStorage.saveSubscriptionPrice(context, subsObject.SubscriptionId,
                                skuDetails.getPrice(), skuDetails.getPriceMicros(), skuDetails.getCurrencyLocale());
                    }
                }

                updateSubscriptionUi();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    protected void purchaseIssueWithSubscription(Issue issue) {
        if (billingHelper == null) {
            createBillingHelper();
        }
        // Buys the issue through billingHelper, passing true as the first argument.
        billingHelper.buyIssue(true, issue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("GoogleHomeFragment", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        try {
            if (billingHelper == null) {
                createBillingHelper();
            }
            // The purchase manager's inner helper gets the result first. If it returns false, or
            // anything throws, the base class handles the result instead.
            if (!billingHelper.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("billing", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.menu_title_info).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up closes the whole hosting activity rather than going back within it.
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.menu_title_info) {
            ((ActivityPmHome) getActivity()).showTitleInfo(magazine);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public IssueDownloadService getDownloadService() {
        // Returns null, so this screen supplies no download service.
        return null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the key restoreState reads.
        outState.putParcelable("magobj", magazine);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

        // The magazine is set before the base class restores the rest of its state.
        magazine = savedInstanceState.getParcelable("magobj");


        super.restoreState(savedInstanceState);
    }

    public Magazine getMagazine() {
        return magazine;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requires homeActivity to be set, meaning the host must be an ActivityPmHome.
        DeepLinks.shareMagazine(homeActivity.getApiClient(), homeActivity, magazine);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the magazine to DeepLinks for app indexing when the page stops, which has the
        // same homeActivity requirement as onStart.
        DeepLinks.appIndexMagazine(homeActivity.getApiClient(), homeActivity, magazine);
    }

}
