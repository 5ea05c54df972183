package com.drabenia.android.common.prefs;

import com.drabenia.android.common.identity.PreferenceHelper;

/**
 * Values the app keeps for the signed-in user in its preferences.
 */
public class AppPreferences {

	/**
	 * Keeps the adult verification's expiry under the user's id, where the screens read it back
	 * (the key AuthManager.getSessionKey gives).
	 */
	public static void saveAdultExp(String userId, String adultExp) {
		// The user id itself is the key, so each user keeps a separate expiry.
		PreferenceHelper.putString(userId, adultExp);
	}
}
