package com.drabenia.android.common.identity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The installed app's version, and the platform it runs on, for the User-Agent and the
 * statistics parameter.
 */
public class AppInfo {

	/** versionName of the installed package, "" when it cannot be read. */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A package without a versionName also gives "", never null.
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/** versionCode of the installed package, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null) ? 0 : info.versionCode;
	}

	/** "<model>/Android <release>". */
	public static String getInfo() {
		// Model "M1" on release "13" gives "M1/Android 13".
		return Build.MODEL + "/Android " + Build.VERSION.RELEASE;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// The app's own package; a NameNotFoundException is reported as null, which the
			// getters turn into "" or 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
