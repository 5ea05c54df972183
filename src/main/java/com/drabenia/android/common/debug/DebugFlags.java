/*
 * Holds one global switch for debug behaviour, off by default.
 */
package com.drabenia.android.common.debug;

public class DebugFlags {
	public static boolean enabled = false;
}
