/*
 * Reads the client key and secret from string resources and writes them into the shared
 * OAuthConfigProvider instance, then returns that same instance. Each call overwrites both values
 * for all holders.
 */
package app.auth.ui;

import android.content.Context;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;

import com.drabenia.android.cartoon.R;

public class OAuthConfigFactory {
	public static OAuthConfig createOAuthConfig(Context context) {
		String clientKey = context.getResources().getString(R.string.sklogin_consumer_key);
		String clientSecret = context.getResources().getString(R.string.sklogin_consumer_key_secret);
		OAuthConfig oAuthConfig = OAuthConfigProvider.getInstance();
		oAuthConfig.setClientKey(clientKey);
		oAuthConfig.setClientSecret(clientSecret);
		return oAuthConfig;
	}
}
