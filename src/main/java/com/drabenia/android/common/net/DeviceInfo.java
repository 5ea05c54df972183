/*
 * Builds once and caches a "||"-separated description of the device: a fixed platform and app
 * label, the default display size in pixels, the SDK level and the app's version name. Later calls
 * return the cached text without touching the Context.
 */
package com.drabenia.android.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	private static volatile StringBuffer deviceInfo;

	public static String getDeviceInfo(Context context) {

		if (deviceInfo == null) {
			synchronized (DeviceInfo.class) {
				if (deviceInfo == null) {
					deviceInfo = new StringBuffer();
					DisplayMetrics dm = new DisplayMetrics();
					((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;
					int height = dm.heightPixels;
					int currentapiVersion = Build.VERSION.SDK_INT;

					// Stays empty when the package lookup fails, so the string then ends in "||".
					String appVersion = "";
					try {
						PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						appVersion = pInfo.versionName;
					} catch (Exception e) {
					}

					deviceInfo.append("Android||NateCartoon||");
					// For a 1080x1920 display on SDK 28 with version 1.2, the tail becomes
					// "1080x1920||28||1.2".
					deviceInfo.append(width).append("x").append(height);
					deviceInfo.append("||").append(currentapiVersion);
					deviceInfo.append("||").append(appVersion);
				}
			}
		}

		// If the display lookup throws, the buffer is left assigned but empty, and later calls get
		// this placeholder with blank size, SDK and version.
		if ("".equals(deviceInfo.toString())) {
			deviceInfo = new StringBuffer();
			deviceInfo.append("Android||NateCartoon|| || ||");
		}

		return deviceInfo.toString();
	}
}
