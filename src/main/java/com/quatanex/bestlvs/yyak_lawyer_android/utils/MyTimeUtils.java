package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtils {

    /**
     * A new SimpleDateFormat is built on every call because the class is not thread-safe. A null
     * date throws here.
     */
    public static String getDDTime(Date date) {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
        String nowday = dd.format(date);
        return nowday;
    }

    public static String getChatTime(Date date) {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String nowday = dd.format(date);
        return nowday;
    }

    public static String getChatHTime(Date date) {
        SimpleDateFormat dd = new SimpleDateFormat("HH:mm");
        String nowday = dd.format(date);
        return nowday;
    }

    public static String getDDTime() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
        String nowday = dd.format(new Date());
        return nowday;
    }

    /**
     * Current time to the second in the device's default time zone, for example "2020-01-02
     * 13:04:05".
     */
    public static String getSSTime() {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowday = dd.format(new Date());
        return nowday;
    }

    public static String getYTime(Date date) {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy");
        // A null date falls back to the current time.
        String nowday = dd.format(date != null ? date : new Date());
        return nowday;
    }

    public static String getYMTime(Date date) {
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM");
        String nowday = dd.format(date != null ? date : new Date());
        return nowday;
    }
}
