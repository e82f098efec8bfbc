/*
 * Static helpers that work out which build variant is running from the package name, boolean and
 * string resources and the Amazon check, and that open store listings or build title links. The
 * checks call into each other: isStoreDisabled goes through hasSpecialStoreFlag to isSpecialAppId,
 * supportsHiddenIssues goes through isStoreVariant to isStorePackage, and isPublisherBuild goes
 * through isNonExcludedPackage. checkForAppUpdate asks MagazineApi for the latest version. When
 * there is an update, it shows a dialog whose positive button reuses openStoreListing. No state is
 * kept here; each call reads the Context again, apart from the PrefsStore values that the update
 * prompt reads and writes.
 */
package com.dorvavo.magclonerreader.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetAppVersion;
import com.dorvavo.magclonerreader.network.MagazineApi;

public class AppHelper {
	
	//App build checks
		
	public static boolean isFlagSet(Context context)
	{
		return context.getResources().getBoolean(AppResources.BoolRes.feature_flag);
	}

	public static boolean isStoreApp(Context context)
	{
		boolean storeApp = false;
		try {
			// True only when the is_store_app resource is set and the package name equals one
			// fixed name. A missing resource throws, which is caught and gives false.
			storeApp = (context.getResources().getBoolean(AppResources.BoolRes.is_store_app) && context.getPackageName().equals("com.samplecorp.newsstand"));
		}
		catch (Exception e)
		{
			storeApp = false;
		}
		return storeApp;
	}
	
	public static boolean isStoreVariant(Context context){
		boolean storeVariant = false;
		
		// A matching package decides at once. Otherwise the title_id string resource must equal
		// one fixed ID, and a missing resource gives false.
		if (isStorePackage(context)){
			//if package is correct, no need to check value of app ID
			storeVariant = true;
		}else{
			try{
				if (context.getString(AppResources.StringRes.title_id).equals("2306")){
					storeVariant = true;
				}
			
			}catch (Exception e){
				e.printStackTrace();
				storeVariant = false;
			}
		}
		return storeVariant;
	}
	
public static boolean isStorePackage(Context context){
	boolean storePackage = false;
	try{
		storePackage = (context.getPackageName().equals("com.samplereader.newsstand"));
	}catch (Exception e){
		e.printStackTrace();
		storePackage = false;
	}
	return storePackage;
}
	
	
	/**
	 * A special app (see isSpecialAppId) or a special store build gives its issues away, so there
	 * is no store to buy from.
	 */
	public static boolean isStoreDisabled(Context context){
		return hasSpecialStoreFlag(context);
	}

	/**
	 * Hiding issues tidies the library of the multi-title store variant.
	 */
	public static boolean supportsHiddenIssues(Context context){
		return isStoreVariant(context);
	}

	/**
	 * Amazon keeps the purchases of the Amazon account, so they are restored without asking.
	 */
	public static boolean shouldAutoRestore(Context context){
		return AppUtils.isAmazon(context);
	}

	public static Magazine buildAppMagazine(Context context){
		// Only the GUID, name and numeric ID come from resources; every other field is an empty
		// string. Integer.valueOf throws NumberFormatException, which is not caught here, if
		// title_id is not a plain integer.
		return new Magazine(context.getString(AppResources.StringRes.title_guid), context.getString(AppResources.StringRes.title_name),"","", Integer.valueOf(context.getString(AppResources.StringRes.title_id)),"", "", "", "", "");
	}
	
	public static void openStoreListing(Context context, String storeIdToOpen){
		
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		if (AppUtils.isAmazon(context)) {
            openIntent.setData(Uri.parse("amzn://apps/android?p=" + storeIdToOpen.replace("amzn://apps/android?p=", "")));
        } else {
        	openIntent.setData(Uri.parse("market://details?id=" + storeIdToOpen.replace("market://details?id=", "")));
        }
		// No handler check is made, so if no app handles the URI, startActivity throws
		// ActivityNotFoundException to the caller.
		context.startActivity(openIntent);
	}
	
	public static void openStoreListingWithReferral(Context context, String storeIdToOpen, String referralname){
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		
		// On Amazon the referral name is ignored; only the Google Play URI carries it.
		if (AppUtils.isAmazon(context)) {
            openIntent.setData(Uri.parse("amzn://apps/android?p=" + storeIdToOpen.replace("amzn://apps/android?p=", "")));
        } else {
        	openIntent.setData(buildMarketUri(storeIdToOpen, referralname));
        }
		
		context.startActivity(openIntent);
	}
	
	public static Uri buildMarketUri(String googlePlayId, String referralname){

		String refInfo = "";
		if (referralname!=null){
			refInfo = "&referrer="+referralname;
		}
		return Uri.parse("market://details?id=" + googlePlayId.replace("market://details?id=", "") + refInfo);

	}
	
	public static boolean hasSpecialStoreFlag(Context context){
		boolean hasFalcky = isSpecialAppId(context);
		// A special app ID is enough on its own. Only otherwise is the special_store resource
		// read, and a missing resource there throws to the caller.
		if( hasFalcky){
			return hasFalcky;
		} else 
		{
			return context.getResources().getBoolean(AppResources.BoolRes.special_store);
		}
	}
	
	@SuppressLint("DefaultLocale") 
	public static boolean isSpecialAppId(Context context){
		boolean hasSpec = false;
		try {
			// Lowercasing first makes the match ignore the case of the resource. A missing
			// title_guid leaves the result false. The lint suppression covers toLowerCase without
			// a Locale.
			String test = context.getResources().getString(AppResources.StringRes.title_guid).toLowerCase();
			hasSpec = test.equals("25a2ec57-c2d2-4ce4-a489-0c83de4cd39e");
		} catch (Resources.NotFoundException ex) {
			
		}
		return hasSpec;
	}

	public static boolean isNonExcludedPackage(Context context) {
		if (context == null)
			return false;
		
		// The fixed prefixes and the exact name below return true without reading any resource.
		// Every other package falls through to the package_enabled resource.
		String packageId = context.getPackageName();
		//these packages are always enabled
		if (packageId.startsWith("air.com.sampledigital.reader.managed.android_amazon.samplepress")) {
			return true;
		}
	
		if (packageId.startsWith("air.com.sampledigital.reader.managed.android_amazon.samplepres")) {
			return true;
		}
	
		if (packageId.equals("air.com.sample_digital.reader.managed.android_amazon.factory.skiing")) {
			return true;
		}
		
		return context.getResources().getBoolean(AppResources.BoolRes.package_enabled);
	}
	
	public static boolean isPublisherBuild(Context context){
		if (!AppUtils.isAmazon(context)) {
			//only amazon builds qualify
			return false;
		}
		
		// After the Amazon check, a package accepted by isNonExcludedPackage qualifies, and so
		// does one starting with a fixed publisher prefix.
		if (isNonExcludedPackage(context)){
			return true;
		}
		
		boolean isPublisher = context.getPackageName().startsWith("com.samplepublisher.");
		return isPublisher;
	}
	
	public static void checkForAppUpdate(final Context context, String titleGuid){
		// The running version is a fixed string here. It is split into dotted parts that are
		// parsed as integers in the loop below.
		final String currentVersion = "4.10.31";
		final String[] splitCurrentVersion = currentVersion.split("\\."); 
		MagazineApi.getInstance(context).checkAppVersion(context, titleGuid, new Response.Listener<GetAppVersion>() {
					@Override
					public void onResponse(GetAppVersion getAppVersion) {
						// Any exception while reading or parsing the response, or while building
						// the dialog, is caught below and means no prompt is shown. Network errors
						// go to an empty error listener, so a failed check shows nothing either.
						try {
							if (getAppVersion!=null && getAppVersion.value!=null) {
								String[] split;
								// The server sends one version per store, and an Amazon build
								// compares against the Amazon value.
								if(AppUtils.isAmazon(context)){
									split = getAppVersion.value.Amazon.split("\\.");
								}else{
									split = getAppVersion.value.Android.split("\\.");
								}
								
								boolean newVersionAvailable = false;
								// Parts are compared as integers from the left, and the first
								// unequal part decides. Against 4.10.31, server 4.11.0 stops at 11
								// > 10 and flags an update. Server 4.9.99 stops at 9 < 10 and does
								// not. Server 4.10.31 ends equal and does not.
								for (int i = 0, n = split.length; i < n; i++) {
									int serverPart = Integer.parseInt(split[i]);
									int currentPart = Integer.parseInt(splitCurrentVersion[i]);
									if (serverPart > currentPart) {
										newVersionAvailable=true;
										break;
									}
									if (serverPart < currentPart) {
										break;
									}
								}

								// Even with a newer version, the prompt appears only when
								// PrefsStore says the later period is due. Both buttons record a
								// later press, so after either choice the prompt waits again.
								if (newVersionAvailable&&PrefsStore.isUpdateLaterDue(context)) {
									// update needed
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setTitle(AppResources.StringRes.update_title);
									builder.setMessage(AppResources.StringRes.update_message);
									builder.setNegativeButton(AppResources.StringRes.update_later, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//update later pressed
											PrefsStore.recordUpdateLaterPressed(context);
											dialog.dismiss();
										}
									});
									
									// The positive button opens this app's own store listing by
									// its package name.
									builder.setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//update pressed
											AppHelper.openStoreListing(context, context.getPackageName());
											PrefsStore.recordUpdateLaterPressed(context);
											dialog.dismiss();
										}
									});

									AlertDialog alert = builder.create();
									alert.show();
								}

							}
						} catch (Exception e) {
									
						}
					}
				},
				
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				});
	}

	public static String buildTitleLink(Context context, String referrerValue){
		String titleId = getTitleId(context);
		// The title ID and the referrer are appended to the link as given.
		return "http://www.newsstand.example/titlelink.aspx?titleid="+titleId+"&referrer="+referrerValue;
	}
	
	public static String getTitleId(Context context){
		return context.getString(AppResources.StringRes.title_id);
	}
	
	public static void openStoreApp(Context context, String referrer){
		// Opens the listing of one fixed package through openStoreListingWithReferral, so the
		// referrer reaches the Google Play link only.
		openStoreListingWithReferral(context,"com.samplecorp.newsstand",referrer);
		
	}

}
