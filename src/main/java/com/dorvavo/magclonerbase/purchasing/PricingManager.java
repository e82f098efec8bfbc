package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.widget.TextView;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerbase.billing.BillingHelper;
import com.dorvavo.magclonerbase.billing.BillingResult;
import com.dorvavo.magclonerbase.billing.Inventory;
import com.dorvavo.magclonerbase.billing.SkuDetails;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * This is a singleton class that takes a list of SKUs and assigns them to individual views.
 */
public class PricingManager implements PurchaseManager.SetupListener {

    private static final String TAG = "GooglePurchasingPricing";
    /**
     * A FIFO queue of price requests. The head is removed when its query starts, and one query
     * runs at a time.
     */
    private ArrayList<PriceItem> pendingPrices;
    private PurchaseManager purchaseManager;
    private boolean setupDone;
    /**
     * Set while a query of the queue runs, because the queue empties when its last item starts.
     */
    private boolean queryRunning;
    private static PricingManager instance;
    private Context context;

    /**
     * Get or create an instance of the PricingManager singleton.
     */
    public static PricingManager getInstance(Context context)
    {
        if( instance == null){
            instance = new PricingManager(context);
        }

        return instance;
    }

    private PricingManager(Context context)
    {
        // Registers itself as setup listener. If billing is already ready, onSetupFinished runs
        // inside this call, before pendingPrices exists.
        purchaseManager = PurchaseManager.getInstance(context, null, null, null, null, this);
        pendingPrices = new ArrayList<>();
        this.context = context;

        DebugLog.verbose(TAG, "Initialisation complete");
    }

    /**
     * Set the price of a particular TextView. If the price is not already present,
     * an async operation is started to get the price
     */
    public void setPriceText(String sku, TextView v, String extraText){

        if(sku == null)
        {
            DebugLog.errorNoop(TAG,"In app purchase string is null");
        }
        else
        {
            DebugLog.verbose(TAG, "Adding request for " + sku);

            //This returns the human readable price
            String humanPrice = PriceStorage.getSkuHumanPrice(context, sku);

            //Do we need to get it or refresh it?
            if (humanPrice == null)
            {
                // Check if we already have it though
                for (PriceItem item : pendingPrices)
                {
                    // A second request of the same view for a SKU already queued is dropped; another
                    // view's request is queued too, so that view gets the price as well.
                    if (item.sku.equals(sku) && item.textView == v)
                    {
                        return;
                    }
                }

                PriceItem item = new PriceItem(sku, v, extraText);
                // With an empty queue a chain is started, unless the last item's query still runs;
                // a running chain reaches this item.
                if (pendingPrices.size() == 0)
                {
                    pendingPrices.add(item);
                    processNextPrice();
                }
                else
                {
                    pendingPrices.add(item);
                }
            }
            else
            {
                // A cached price is shown at once with no query.
                v.setText(extraText + humanPrice);
            }
         }

    }

    /**
     * Process the price loading queue
     */
    private void processNextPrice(){

        // Before setup nothing is taken from the queue, and onSetupFinished starts the chain
        // later.
        if(setupDone && !queryRunning) {
            queryRunning = true;
            final PriceItem item = pendingPrices.remove(0);
            DebugLog.verbose(TAG, "Starting async query for " + item.sku);
            purchaseManager.queryInventoryForSku(item.sku, new BillingHelper.InventoryListener() {
                public void onQueryInventoryFinished(BillingResult result, Inventory inv) {

                    if (result.isSuccess()) {

                        // update the UI
                        DebugLog.verbose(TAG, "Recieved inventory for " + item.sku);

                        try {
                            SkuDetails skuDetails = inv.getSkuDetails(item.sku);
                            if (skuDetails != null && skuDetails.getPrice() != null) {

                                //Save the price so it is picked up on the next request for this IAP
                                PriceStorage.saveSkuHumanPrice(PricingManager.this.context, skuDetails.getSku(), skuDetails.getPrice());
                                item.textView.setText(item.extraText + skuDetails.getPrice());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else if (result.getResponse() == 4) {

                        // Report this instance
                        MagazineApi.getInstance(PricingManager.this.context).reportMissingInAppPurchases(PricingManager.this.context, "Google Play Missing IAP - " + PricingManager.this.context.getString(R.string.app_name), item.sku);

                    }
                    // The next query starts only after this one returns, which keeps the requests
                    // serial.
                    queryRunning = false;
                    if (pendingPrices.size() > 0) {
                        processNextPrice();
                    }
                }
            });
        }
    }

    @Override
    public void onSetupFinished() {
        DebugLog.verbose(TAG, "Billing setup complete");
        setupDone = true;
        // The null check is needed because this can run from the constructor before pendingPrices
        // is created.
        if (pendingPrices != null && pendingPrices.size() > 0){
            processNextPrice();
        }
    }

    public interface PriceListener
    {
        void onPriceLoaded(PriceItem item, SkuDetails details);
    }


    private class PriceItem
    {
        public PriceItem(String sku, TextView textView, String extraText)
        {
            this.sku = sku;
            this.textView = textView;
            this.extraText = extraText;
        }

        String sku;
        TextView textView;
        String extraText;
    }
}
