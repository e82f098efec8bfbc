package com.dorvavo.magclonerbase.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavo.magclonerbase.purchasing.PricingManager;
import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * One row per subscription option: name, price, and a footer chosen by renewal type and free
 * trial.
 */
public class SubscriptionOptionsAdapter extends BaseAdapter{
	
	private ArrayList<SubsInfoAppData> subscriptions;
	private LayoutInflater inflater;
	private PricingManager priceLoader;

	/* Store apps load missing prices from the pricing manager and
	 * do not show the free trial footer
	 */
	private boolean storeApp;

	public SubscriptionOptionsAdapter(ArrayList<SubsInfoAppData> subsInfoAppDataArray, Context c) {
		super();
		subscriptions = subsInfoAppDataArray;
		inflater = LayoutInflater.from(c);
		priceLoader = PricingManager.getInstance(c);
		storeApp = AppHelper.isStoreApp(c);
	}

	@Override
	public int getCount(){
		return subscriptions != null ? subscriptions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read subscriptions by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Inflates a new row on every call and never reuses convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// init row view and components
		View v = inflater.inflate(R.layout.subscription_options_item, parent, false);
		TextView title = (TextView)v.findViewById(R.id.textViewSubscriptionOptionsTitle); 
		TextView footer = (TextView)v.findViewById(R.id.textViewSubscriptionOptionsFooter);
		TextView price = (TextView)v.findViewById(R.id.textViewSubscriptionOptionsPrice);
		
		// Fill text views
		title.setText(subscriptions.get(position).name);
		price.setText(subscriptions.get(position).humanPrice);
		try{
			// Only store apps fill a missing price from the pricing manager. Elsewhere a null
			// humanPrice leaves the price empty. Exceptions are printed and the row is still
			// returned.
			if(subscriptions.get(position).humanPrice == null && storeApp){
				priceLoader.setPriceText(subscriptions.get(position).InAppPurchaseString, price, "");
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		// Add free trial availability text
		if(!subscriptions.get(position).IsAutorenewable){
			footer.setText(R.string.pm_credit_subscription_footer);
		}// Store apps only show the default option, other apps show free trial text when a trial is available
		else if(!storeApp && subscriptions.get(position).HasFreeTrial){
			footer.setText(R.string.subscription_options_item_footer);
		}
		else{
			footer.setText(R.string.pm_subscription_options_item_footer);
		}

		return v;
	}
}
