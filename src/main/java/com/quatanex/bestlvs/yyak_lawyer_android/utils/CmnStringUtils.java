/*
 * Masks account and mobile numbers for display, shows a message timestamp as a time or a date
 * depending on whether it falls on the current day, and generates random identifiers.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.utils;

import com.blankj.utilcode.util.StringUtils;

import java.util.UUID;

public class CmnStringUtils {

    /**
     * 遮盖（账号者号段、账户名）
     * @param account
     */
    public static String maskAccount(String account) {
        if (null == account || account.isEmpty()) return "";
        int length = account.length();
        // Input shorter than 8 characters comes back unmasked. Longer input keeps its first 3 and
        // last 4 characters, so 1234567890123456 becomes 123**** **** ****3456.
        if(length < 8) return account;
        String maskedAccount = account.substring(0, 3)
                + "**** **** ****"
                + account.substring(length-4, length);
        return maskedAccount;
    }

    /**
     * 遮盖（手机号码）
     * @param mobileNumber
     */
    public static String maskMobile(String mobileNumber){
        if (null == mobileNumber || mobileNumber.isEmpty()) return "";

        int length = mobileNumber.length();
        if(length < 8) return mobileNumber;
        // Keeps the first 3 and last 4 characters, so 12345678901 becomes 123****8901.
        String maskedMobileNumber = mobileNumber.substring(0, 3)
                + "****"
                + mobileNumber.substring(length - 4, length);
        return maskedMobileNumber;
    }


    /**
     * 根据发送信息时间与当前年月日比较生成不同的时间样式
     * @param date
     * @return
     */
    public static String convMsgDispDate(String date) {
        if(null == date || StringUtils.isTrimEmpty(date))
            return "";
        String currentDateStr = MyTimeUtils.getDDTime();
        // The input needs at least 10 characters, and at least 16 when the first 10 match today,
        // because positions 11 to 16 are sliced out. Shorter input throws
        // StringIndexOutOfBoundsException.
        String sendMsgDateStr = date.substring(0, 10);
        if(currentDateStr.equals(sendMsgDateStr)) {
            return date.substring(11, 16);
        } else {
            return sendMsgDateStr;
        }
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }
}
