package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class DoubleClickUtil {

    /**
     * Time of the previous tap (SystemClock.elapsedRealtime), shared by every caller; -1 before
     * the first tap.
     */
    private static long lastClickTime = -1;

    /**
     * True when this tap comes less than intervalMs after the previous tap, which the caller then
     * drops. Every tap, dropped or not, becomes the new previous tap, so a burst of quick taps
     * lets only its first one through.
     */
    public static synchronized boolean isDoubleClick(long intervalMs) {
        // elapsedRealtime is monotonic, so changing the wall clock neither blocks taps nor lets
        // extra ones through.
        long now = SystemClock.elapsedRealtime();
        // An intervalMs of 0 or less never reports a double tap.
        boolean isDouble = lastClickTime >= 0 && now - lastClickTime < intervalMs;
        lastClickTime = now;
        return isDouble;
    }
}
