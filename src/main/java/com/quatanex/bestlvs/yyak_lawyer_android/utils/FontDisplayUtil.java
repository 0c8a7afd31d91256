/*
 * Converts dp values to whole pixels by scaling with the screen density, adding 0.5 so the cast
 * rounds rather than truncates.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class FontDisplayUtil {

    /**
     * dp转px，四舍五入（密度3.0时60dp为180px）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
