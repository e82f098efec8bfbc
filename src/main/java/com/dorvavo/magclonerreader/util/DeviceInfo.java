package com.dorvavo.magclonerreader.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

// Platform version and device capability checks

public class DeviceInfo {

	public static boolean isJellyBeanOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * The layout-stable and hide-navigation flags of View.setSystemUiVisibility.
	 */
	public static boolean supportsSystemUiFlags() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * ActivityOptions for startActivity.
	 */
	public static boolean supportsTransitions() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Pages of an issue downloaded at once: fewer on a device that reports low memory.
	 */
	public static int getMaxConcurrentDownloads(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return manager != null && manager.isLowRamDevice() ? 2 : 4;
	}
}
