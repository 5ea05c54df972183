/*
 * Builds a ten-slot client description from the encoded user id, the default locale's country and
 * language, app info and the per-device SkaiIdentity value, then joins the slots with "|" in
 * toString.
 */
package com.drabenia.android.common.identity;

import android.content.Context;

import java.util.Locale;

public class ClientInfo {
	String[] values = new String[10];

	public ClientInfo(Context context, String encUserId) {
		Locale loc = Locale.getDefault();
		
		setValue(0,encUserId);
		setValue(1,"");
		setValue(2,(loc == null) ? "N/A" : loc.getCountry());
		setValue(3,(loc == null) ? "N/A" : loc.getLanguage());
		setValue(4,AppInfo.getInfo());
		setValue(5,SkaiIdentity.getSkaiValue(context));
		setValue(6,"");
		setValue(7,"");
		setValue(8,"");
		setValue(9,"");
		
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for pos outside 0 to 9; returns this so calls can be
	 * chained.
	 */
	public ClientInfo setValue(int pos, String val) {
		values[pos] = val;
		return this;
	}

	@Override
	public String toString() {
		final String SEPARATER = "|";
		StringBuffer buf = new StringBuffer();

		// Separators are added even for skipped empty slots, so the result always has nine bars,
		// e.g. only slot 0 "abc" gives "abc|||||||||".
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				buf.append(SEPARATER);

			if (ValueUtils.isNotEmpty(values[i])) {
				buf.append(values[i]);
			}
		}

		return buf.toString();
	}
}
