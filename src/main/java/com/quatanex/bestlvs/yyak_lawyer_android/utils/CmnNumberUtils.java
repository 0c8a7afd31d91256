/*
 * Parses a string to int, returning 0 for null, empty or whitespace-only input.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import com.blankj.utilcode.util.StringUtils;

public class CmnNumberUtils {
    /**
     * string转int
     *
     * @param num 数字
     * @return 整数
     */
    public static int parseInt(String num) {
        // The text is not trimmed before parsing, so " 7" still throws NumberFormatException.
        return (num == null || StringUtils.isTrimEmpty(num)) ? 0 : Integer.parseInt(num);
    }
}
