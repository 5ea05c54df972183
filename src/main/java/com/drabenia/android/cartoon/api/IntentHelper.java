/*
 * Decides how a URL that the app is asked to open is handled outside it. openUrl parses the string
 * as an intent URI and tries it against installed activities. When none resolves, it falls back to
 * a store page or a video viewer. It returns true when it has taken the URL or tried to, and false
 * when it leaves the URL alone. The other predicates test a URL against fixed addresses or the
 * shared URL pattern by exact, prefix or substring match.
 */
package com.drabenia.android.cartoon.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.drabenia.android.cartoon.webview.UrlPatterns;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;

public class IntentHelper {

	/**
	 * Counts only activities whose matched filter declares both a data authority and a data path;
	 * filters with just a scheme, or with no data at all, do not count. GET_RESOLVED_FILTER is
	 * what fills info.filter.
	 */
	private static boolean canHandleIntent(Activity context, Intent intent) {
        final PackageManager pm = context.getPackageManager();

        List<ResolveInfo> matches = pm.queryIntentActivities(
                intent, PackageManager.GET_RESOLVED_FILTER);

        if(matches == null || matches.size() == 0)
            return false;

        // Look for a resolved intent-filter with non-empty <data> authorities and paths.
        for (ResolveInfo info : matches) {
            IntentFilter filter = info.filter;
            if(filter != null && filter.countDataAuthorities() != 0 &&
                    filter.countDataPaths() != 0)
                return true;
        }
        return false;
    }
	
	
	public static boolean openUrl(Activity activity, String urlString) {
		Intent intent;
		try {
			// URI_INTENT_SCHEME also accepts "intent:" strings carrying action, package and
			// extras; a malformed string returns false.
			intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			return false;
		}
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component and selector means the parsed URI cannot name one activity
		// directly, so normal intent matching picks the target, limited to BROWSABLE activities.
		intent.setComponent(null);
		intent.setSelector(null);
		
		boolean try_market_intent = false;
		
		PackageManager manager = activity.getPackageManager();
		ResolveInfo info = manager.resolveActivity(intent, 0);
		// When nothing installed handles the intent, a fallback is chosen by the intent's package
		// first, then by URL scheme prefix, then by a .mp4 ending.
		if (info == null) {
			String packageName = intent.getPackage();
            if (packageName != null) {
            	intent = new Intent(Intent.ACTION_VIEW);
            	// Opens the store's details page for the package the intent named, restricted to
            	// the store app's package.
            	intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            	intent.setPackage("com.android.vending");
            	try_market_intent = true;
            } else if (urlString.startsWith("kakaolink://")) {
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try_market_intent = true;
            } else if (urlString.startsWith("fb://")) {
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
            	try_market_intent = true;
            } else if (urlString.startsWith("cyworld://")) {
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.btb.minihompy"));
            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
            	try_market_intent = true;
            } else if (urlString.startsWith("nateonuc://")) {
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=Uxpp.UC"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try_market_intent = true;
            } else if (urlString.startsWith("skpcontentshop://")) {
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skplanet.contentshop"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try_market_intent = true;
            } else if (urlString.endsWith(".mp4")) {
            	intent = new Intent(Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.parse(urlString), "video/mp4");
            	try_market_intent = true;
            }
		}
		
		// Every fallback counts as handled: true is returned even when startActivity throws
		// because no activity takes it.
		if (try_market_intent) {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException exception) {
				// no handler or market app on the device
			}		
			return true;
		}
		// A URL that fully matches the shared pattern is left alone unless some activity claims it
		// by host and path.
		if (isWhitelistedUrl(urlString) && canHandleIntent(activity, intent) == false) {
			return false;
		}
		// Plain http or https VIEW links are also left alone, and false is returned without
		// launching anything.
		if (urlString != null && (urlString.startsWith("http://") || urlString.startsWith("https://")) &&
				intent != null && intent.getAction().equals("android.intent.action.VIEW")){
			return false;
		}		
		
		try {
			boolean handles;
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code -1 asks for no result; startActivityIfNeeded returns false when the
			// current activity would itself be the target, and that false is passed back.
			handles = activity.startActivityIfNeeded(intent, -1);
			if (handles) {
				return true;
			}
			return false;
		} catch (ActivityNotFoundException ex) {
		}
		
		// Reached only when no activity was found, yet it still reports true.
		return true;
	}

	public static boolean isWhitelistedUrl(String urlString) {
		 Matcher m = UrlPatterns.URL_PATTERN.matcher(urlString);
		 // matches() needs the whole string to fit the pattern, not just a part of it.
		 if (m.matches()) {
		     return true;
		 }
		 else
			 return false;
	}

	public static boolean isHelpDeskUrl(String url) {
		
		// Exact match ignoring case, so any query string or extra path makes it false.
		if (url.equalsIgnoreCase("https://m.helpdesk.portal.example/m/main.jsp"))
			return true;
		else
			return false;
	}

	public static boolean isMobileRedirectUrl(String url) {
		// Case-sensitive prefix test on either scheme.
		if (url.startsWith("http://m.portal.example/?f=") || url.startsWith("https://m.portal.example/?f="))
			return true;
		else
			return false;
	}

	public static boolean isLoginUrl(final String url) {
		// Substring test starting at "//", so either scheme and any query string still match.
		if (url.contains("//xo.portal.example/mportal/Login.sk"))
			return true;
		else if (url.contains("//xo.portal.example/Login.sk"))
			return true;
		else 
			return false;
	}

	public static boolean isLogoutUrl(final String url) {
		if (url.contains("//xo.portal.example/logout.jsp"))
			return true;
		else if (url.contains("//xo.portal.example/rlogout.jsp"))
			return true;
		else 
			return false;
	}
	public static boolean isMobileHomeUrl(final String url) {
		// Matches only the bare host, with or without a trailing slash, on either scheme, ignoring
		// case.
		if (url.equalsIgnoreCase("http://m.portal.example/") || url.equalsIgnoreCase("http://m.portal.example") || 
			url.equalsIgnoreCase("https://m.portal.example/") || url.equalsIgnoreCase("https://m.portal.example"))
			return true;
		else
			return false;
	}
}
