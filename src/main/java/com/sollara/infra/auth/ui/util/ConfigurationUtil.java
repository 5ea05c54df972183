package com.sollara.infra.auth.ui.util;

import android.content.Context;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.auth.conf.ConfigurationFactory;

public class ConfigurationUtil {
	
	public static Configuration getConfiguration(Context context) {
		String consumerKey = context.getResources().getString(R.string.sklogin_consumer_key);
		String consumerKeySecret = context.getResources().getString(R.string.sklogin_consumer_key_secret);
		
		Configuration conf = ConfigurationFactory.getInstance();
		conf.setOAuthConsumerKey(consumerKey);
		conf.setOAuthConsumerSecret(consumerKeySecret);
		
		return conf;
	}
	
	public static void setOAuthServerMode(boolean isLive) {
		Configuration conf = ConfigurationFactory.getInstance();
		conf.setOAuthServerMode(isLive);
	}
	
	public static boolean getOAuthServerLive() {
		Configuration conf = ConfigurationFactory.getInstance();
		String url = conf.getOAuthServerUrl();
		if(url != null && url.equals("https://oauth.drabenia.com")) {
			return true;
		}
		return false;
	}
	
}
