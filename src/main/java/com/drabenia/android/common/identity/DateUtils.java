/*
 * Formats, parses and reads the current time in one fixed zone, GMT+09:00, which every method
 * shares through sTimeZone, so results do not depend on the device's own zone. Each call builds
 * its own SimpleDateFormat.
 */
package com.drabenia.android.common.identity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	private static TimeZone sTimeZone;
	
	static {
		try {
			sTimeZone = TimeZone.getTimeZone("GMT+09:00");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Formats the date and parses the text as a number; a format such as yyyyMMdd gives an
	 * eight-digit value, and any non-digit in the output makes parseLong throw
	 * NumberFormatException.
	 */
	public static long formatToLong(Date d, String format) {
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		fmt.setTimeZone(sTimeZone);

		return Long.parseLong(fmt.format(d));
	}

	private static String formatNow(String format) {
		SimpleDateFormat formater = new SimpleDateFormat(format);
		formater.setTimeZone(sTimeZone);
		return formater.format(now());
	}
	
	/**
	 * getTime is the current instant whatever zone or locale the Calendar has; the zone matters
	 * only when the instant is formatted.
	 */
	private static Date now() {
		Calendar currentCalendar = Calendar.getInstance(sTimeZone, Locale.KOREAN);
		Date today = currentCalendar.getTime();

		return today;
	}
	
	/**
	 * Returns null instead of throwing when the text does not match the format.
	 */
	public static Date parseDate(String input, String format) {
		SimpleDateFormat parser = new SimpleDateFormat(format);
		parser.setTimeZone(sTimeZone);
		Date parsed = null;
		try {
			parsed = parser.parse(input);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return parsed;
	}
	
	/**
	 * Gives the current time as a 14-digit number laid out as yyyyMMddHHmmss in the fixed zone.
	 */
	public static long currentTimestamp() {
		return Long.parseLong(formatNow("yyyyMMddHHmmss"));
	}
	
	/**
	 * Returns null if formatting throws, after printing the error.
	 */
	public static String formatDate(Date d, String format) {
		SimpleDateFormat formater = new SimpleDateFormat(format);
		formater.setTimeZone(sTimeZone);
		try {
			return formater.format(d);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
