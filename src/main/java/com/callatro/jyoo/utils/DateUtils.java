/*
 * Gives a date a number of days away from now, in the device's default time zone.
 */
package com.callatro.jyoo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

	/**
	 * Today moved by days (negative for the past), as "yyyy-MM-dd", e.g. getOffsetToday(-60).
	 */
	public static String getOffsetToday(int days) {
		Calendar calendar = Calendar.getInstance();
		// add carries over months and years, so -1 on 1 March gives the last day of February.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}
}
