package com.veldalin.retail.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date texts built from the current time or from a Calendar.
 */
public class DateUtil {

	/**
	 * The current time with milliseconds, for timing logs.
	 */
	public static String getTime() {
		return clanderTodatetime(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * The current year as "yyyy".
	 */
	public static String getDateYear() {
		return clanderTodatetime(Calendar.getInstance(), "yyyy");
	}

	public static String clanderTodatetime(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
