package com.fendatra.kxt.socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CjrlDateFormat {

	/**
	 * Parses "yyyy-MM-dd HH:mm" to epoch millis; gives 0 on parse failure.
	 */
	public static long format2Millis(String s) {
		// 0 marks text that does not parse. For example, "---" gives 0.
		long time = 0L;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(s).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
