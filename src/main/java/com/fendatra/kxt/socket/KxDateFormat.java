package com.fendatra.kxt.socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared SimpleDateFormat instances are not thread-safe, so calls from several threads can corrupt
 * parses.
 */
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
    
    /**
     * Parses "yyyy/MM/dd HH:mm" to epoch millis; gives 0 on parse failure.
     */
    public static long format(String s) {
        Date date = null;
        long time = 0L;
        try {
            date = sdf.parse(s);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Has no year, so SimpleDateFormat puts the result in 1970; "03/05 14:30" becomes March 5,
     * 1970.
     */
    public static long format_jyhpush(String s) {
    	Date date = null;
        long time = 0L;
        try {
            date = sdf4.parse(s);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Keeps only the time part; "2020/03/05 14:30" gives "14:30", and null on failure.
     */
    public static String format_date(String s) {
        Date date = null;
        String time = null;
        try {
            date = sdf.parse(s);
            time = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Reorders "2020/03/05 14:30" into "14:30 03/05/2020"; null on failure.
     */
    public static String format_date2(String s) {
        Date date = null;
        String time = null;
        try {
            date = sdf.parse(s);
            time = sdf3.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
