/*
 * Formats a Date, or the current time, as text in fixed patterns from year alone up to date with
 * seconds, using a new SimpleDateFormat per call in the default time zone.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtils {

    public static String getDDTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getChatTime(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }

    public static String getChatHTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String getDDTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getSSTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * A null date falls back to the current time, here and in getYMTime.
     */
    public static String getYTime(Date date) {
        return new SimpleDateFormat("yyyy").format(date != null ? date : new Date());
    }

    public static String getYMTime(Date date) {
        return new SimpleDateFormat("yyyy-MM").format(date != null ? date : new Date());
    }
}
