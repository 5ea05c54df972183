package com.drabenia.android.cartoon.home;

/**
 * The two buttons of My page's error popup: OK retries the failed load, cancel closes the popup.
 */
public interface RetryCallback {
	void onRetry();

	/**
	 * Only closes the popup; nothing is loaded again.
	 */
	void onClose();
}
