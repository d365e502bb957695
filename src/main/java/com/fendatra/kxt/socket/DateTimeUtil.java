package com.fendatra.kxt.socket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把毫秒数的时间文本转换成显示格式
 */
public class DateTimeUtil {

	/**
	 * Epoch millis as text to "yyyy/MM/dd HH:mm"; text that is not a number comes back unchanged.
	 */
	public static String parseMillis(String millis) {
		return format(millis, "yyyy/MM/dd HH:mm");
	}

	/**
	 * Epoch millis as text to "yyyy-MM-dd HH:mm", the calendar's format; text that is not a
	 * number comes back unchanged.
	 */
	public static String parseMillis_Cjrl(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	private static String format(String millis, String pattern) {
		try {
			// Only NumberFormatException is caught, so a value such as "---" is returned as it is.
			// Locale.US keeps the digits ASCII.
			return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return millis;
		}
	}
}
