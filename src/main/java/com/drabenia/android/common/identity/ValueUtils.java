/*
 * Small helpers for converting density-independent pixels and testing values for emptiness.
 */
package com.drabenia.android.common.identity;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ValueUtils {
	public static int dpToPx(Context context, float dp) {
		Resources r = context.getResources();
		// The scaled value is truncated toward zero; 3 dp at density 1.5 gives 4.5, which becomes
		// 4.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return px;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value, false);
	}
	
	/**
	 * Uses toString, so any object with empty text counts as empty; when trimmed is true,
	 * whitespace-only text does too, and isNotEmpty never trims.
	 */
	public static boolean isEmpty(Object value, boolean trimmed) {
		if (value == null) {
			return true;
		}
		String str = value.toString();
		if (trimmed) {
			str = str.trim();
		}
		if (str.length() == 0) {
			return true;
		}

		return false;
	}
}
