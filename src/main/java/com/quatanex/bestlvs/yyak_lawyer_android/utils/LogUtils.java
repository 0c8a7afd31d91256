/*
 * Static wrappers over android.util.Log at info, debug and error levels, plus log(), which prints
 * text longer than 3999 characters as consecutive info entries.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.util.Log;

public class LogUtils {
    private static boolean debug = true;
    private static int showLength = 3999;

    public static void info(String TAG, String logContent) {
        Log.i(TAG, logContent);
    }

    public static void debug(String TAG, String logContent) {
        Log.d(TAG, logContent);
    }

    public static void error(String TAG, String logContent) {
        Log.e(TAG, logContent);
    }

    public static void error(String TAG, String logContent, Throwable tr) {
        Log.e(TAG, logContent, tr);
    }

    /**
     * Splits recursively: a 9000-character string prints characters 0 to 3998, then recurses on
     * the remaining 5001, printing 3999 more and a last 1002.
     */
    public static void log(String TAG, String logContent){
        if (logContent.length() > showLength) {
            String show = logContent.substring(0, showLength);
            Log.i(TAG, show);

            if ((logContent.length() - show.length()) > 0) {
                String partLog = logContent.substring(showLength, logContent.length());
                log(TAG, partLog);
            }
        } else {
            Log.i(TAG, logContent);
        }
    }
}
