package com.veldalin.retail.utils;

import android.content.Context;

import com.giusy.component.Md5;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Request signature, language name, date and money texts. Query dates are yyyyMMdd, shown dates
 * yyyy-MM-dd; months are yyyyMM in requests and yyyy-MM on screen.
 */
public class Utils {

	/**
	 * The per-request signature sent as "Token": the hex MD5 of key followed by timeStamp.
	 */
	public static String makeToken(String key, String timeStamp) {
		return Md5.Encryptionmd5(key + timeStamp);
	}

	/**
	 * The language name sent as "Lang", taken from the language the app's resources use now.
	 */
	public static String getLang(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		if (language.equals("zh")) {
			return "Chinese";
		} else if (language.equals("it")) {
			return "Italian";
		}
		return "English";
	}

	public static String getToday() {
		return DateUtil.clanderTodatetime(Calendar.getInstance(), "yyyyMMdd");
	}

	public static String getFirstDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return DateUtil.clanderTodatetime(calendar, "yyyyMMdd");
	}

	public static String getDateYearMonth() {
		return DateUtil.clanderTodatetime(Calendar.getInstance(), "yyyy-MM");
	}

	/**
	 * yyyyMMdd to yyyy-MM-dd.
	 */
	public static String dateToFormatter(String date) {
		return stringToDate(date, "yyyyMMdd");
	}

	/**
	 * yyyy-MM to yyyyMM.
	 */
	public static String monthToFormatter(String month) {
		return reformat(month, "yyyy-MM", "yyyyMM");
	}

	/**
	 * Reads value with pattern and gives it as yyyy-MM-dd. A value that does not parse is given
	 * back unchanged.
	 */
	public static String stringToDate(String value, String pattern) {
		return reformat(value, pattern, "yyyy-MM-dd");
	}

	private static String reformat(String value, String from, String to) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value));
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * A day or month number as two digits, e.g. 3 gives "03".
	 */
	public static String getTodayFormat(int value) {
		return (value < 10 ? "0" : "") + value;
	}

	/**
	 * Money with two decimals, e.g. 90 gives "90.00".
	 */
	public static String stringToDealMoneyString(double money) {
		return String.format("%.2f", money);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
