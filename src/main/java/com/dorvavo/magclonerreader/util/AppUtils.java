package com.dorvavo.magclonerreader.util;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorvavo.magclonerreader.BuildConfig;
import com.dorvavo.magclonerreader.analytics.AnalyticsLogger;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.session.UserSession;

import java.util.Locale;

// Build, device and network checks

public class AppUtils {

	/**
	 * Whether the issues rebuilt for small screens (custom issues) are offered on this device.
	 */
	public enum CustomBuildType {
		NONE, PHONE
	}

	/**
	 * The size of the page images this device is given: HIGHRES where the screen's shorter side
	 * is wider than the standard 768 pixel image.
	 */
	public enum ImageResolution {
		HIGHRES, STANDARD
	}

	/**
	 * The build flavor, which names the store the app is built for. A field, so that a test can
	 * stand for an Amazon build.
	 */
	public static String flavor = BuildConfig.FLAVOR;

	public static boolean isAmazon(Context context) {
		return flavor.toLowerCase(Locale.US).contains("amazon");
	}

	public static boolean isKindle(Context context) {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The multi-title store variant takes the secondary settings.
	 */
	public static boolean isSecondaryType(Context context) {
		return AppHelper.isStoreVariant(context);
	}

	/**
	 * Google billing needs the Play Store app; Amazon builds bill through Amazon's own.
	 */
	public static boolean isBillingUnsupported(Context context) {
		if (isAmazon(context)) return false;
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	public static boolean shouldLockPortrait(Context context) {
		return !isTablet(context);
	}

	public static boolean isOnline(Context context) {
		NetworkInfo network = activeNetwork(context);
		return network != null && network.isConnected();
	}

	public static boolean isOnWifi(Context context) {
		NetworkInfo network = activeNetwork(context);
		return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * A line for support reports: package, version, device and Android version.
	 */
	public static String getAppDetails(Context context) {
		return context.getPackageName() + " " + BuildConfig.VERSION_NAME + ", " + Build.MANUFACTURER + " " + Build.MODEL
				+ ", Android " + Build.VERSION.RELEASE;
	}

	/**
	 * The app's logger for its own analytics server, made on first use with the app's name,
	 * version, store, platform and user.
	 */
	public static AnalyticsLogger getAnalyticsLogger(Context context) {
		MagazineApi api = MagazineApi.getInstance(context);
		UserSession.UserDetails user = UserSession.loadUserDetails(context);
		return AnalyticsLogger.getInstance(context, context.getPackageName(), BuildConfig.VERSION_NAME,
				api.getAppType(context), api.getPlatform(context), user == null ? "" : user.getUserGuid());
	}

	/**
	 * Options that grow the new activity out of the view that was tapped.
	 */
	public static Bundle createTransitionBundle(View view) {
		return ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
	}

	/**
	 * Custom issues are made for phones; tablets read the print pages.
	 */
	public static CustomBuildType getCustomBuildType(Context context) {
		return isTablet(context) ? CustomBuildType.NONE : CustomBuildType.PHONE;
	}

	public static ImageResolution getImageResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels) > 768 ? ImageResolution.HIGHRES : ImageResolution.STANDARD;
	}
}
