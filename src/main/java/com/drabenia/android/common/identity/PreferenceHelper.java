/*
 * Gives static access to one private SharedPreferences file under a fixed name, through a Context
 * that setContext must supply first. Reads fall back to the caller's default when no context is
 * set or the read fails. Writes are committed synchronously.
 */
package com.drabenia.android.common.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {

	/**
	 * Null until setContext runs; every method reads it through getPreferences.
	 */
	private static Context context;
	
	public static void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Any failure returns defaultValue, including a missing context (null preferences) or a value
	 * stored under another type.
	 */
	public static int getInt2(String key, int defaultValue) {
		try {
			return getPreferences().getInt(key, defaultValue);
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	public static boolean getBoolean2(String key, boolean defValue) {
		try {
			return getPreferences().getBoolean(key, defValue);
		} catch (Exception e) {
		}
		
		return defValue;
	}
	
	public static String getString2(String key, String defValue) {
		try {
			return getPreferences().getString(key, defValue);
		} catch (Exception e) {
		}
		return defValue;
	}
	
	/**
	 * Returns null when setContext has not been called.
	 */
	public static SharedPreferences getPreferences() {
		if (context == null) {
			return null;
		} else {
			return context.getSharedPreferences("prefNateCartoon",
					context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Throws NullPointerException if no context is set, because getPreferences then returns null;
	 * the put methods inherit this.
	 */
	public static Editor getEditor() {
		return getPreferences().edit();
	}
	
	public static void putInt(String key, int value) {
		Editor editor = getEditor();

		editor.putInt(key, value);
		// commit writes to disk synchronously and returns whether it succeeded; the result is
		// ignored here.
		editor.commit();
	}
	
	public static void putString(String key, String value) {
		Editor editor = getEditor();

		editor.putString(key, value);
		editor.commit();
	}
	
	public static void putBoolean(String key, boolean value) {
		Editor editor = getEditor();

		editor.putBoolean(key, value);
		editor.commit();
	}
}
