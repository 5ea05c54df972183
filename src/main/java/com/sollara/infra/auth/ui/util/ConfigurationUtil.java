/*
 * Reads and writes settings on the shared OAuth config singleton. getConfiguration copies the
 * client key and secret from string resources into it, and setOAuthServerMode toggles production
 * mode. getOAuthServerLive infers the mode from the public-key URL prefix.
 */
package com.sollara.infra.auth.ui.util;

import android.content.Context;

import com.drabenia.android.cartoon.R;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;

public class ConfigurationUtil {
	
	public static OAuthConfig getConfiguration(Context context) {
		String consumerKey = context.getResources().getString(R.string.sklogin_consumer_key);
		String consumerKeySecret = context.getResources().getString(R.string.sklogin_consumer_key_secret);
		
		OAuthConfig conf = OAuthConfigProvider.getInstance();
		conf.setClientKey(consumerKey);
		conf.setClientSecret(consumerKeySecret);
		
		return conf;
	}
	
	public static void setOAuthServerMode(boolean isLive) {
		OAuthConfig conf = OAuthConfigProvider.getInstance();
		conf.setProductionMode(isLive);
	}
	
	public static boolean getOAuthServerLive() {
		OAuthConfig conf = OAuthConfigProvider.getInstance();
		// the live OAuth host, as OAuthConfigImpl.setProductionMode(true) sets it
		String url = conf.getPubKeyUrl();
		// A null URL or any other host reports false.
		if(url != null && url.startsWith("https://oauth.service.example/")) {
			return true;
		}
		return false;
	}
	
}
