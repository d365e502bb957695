/*
 * Parses and reformats time strings using four SimpleDateFormat patterns, built once in a static
 * block and shared by every call, in the default locale and time zone. format and format_jyhpush
 * return epoch millis, format_date and format_date2 read the yyyy/MM/dd HH:mm form and return it
 * as HH:mm or HH:mm MM/dd/yyyy. A parse failure is printed, not thrown, and yields 0 or null.
 */
package com.fendatra.kxt.socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class KxDateFormat {
    private static SimpleDateFormat sdf;
    private static SimpleDateFormat sdf2;
    private static SimpleDateFormat sdf3;
    private static SimpleDateFormat sdf4;
    static {
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        sdf2 = new SimpleDateFormat("HH:mm");
        sdf3 = new SimpleDateFormat("HH:mm MM/dd/yyyy");
        sdf4 = new SimpleDateFormat("MM/dd HH:mm");
    }
    
    public static long format(String s) {
        long time = 0L;
        try {
            time = sdf.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * The pattern has no year, so the parsed year defaults to 1970.
     */
    public static long format_jyhpush(String s) {
        long time = 0L;
        try {
            time = sdf4.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    public static String format_date(String s) {
        String time = null;
        try {
            time = sdf2.format(sdf.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    public static String format_date2(String s) {
        String time = null;
        try {
            time = sdf3.format(sdf.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
