package com.drabenia.android.cartoon.webview;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns for the links that web pages hand to the app.
 */
public class UrlPatterns {

	/** A web address (the platform's own pattern). */
	public static final Pattern URL_PATTERN = Patterns.WEB_URL;
}
