/*
 * Pairs an int code with a string value. The class does not check that code is 0 or 1.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 讲邮箱或手机号改变的邮箱传递
 */

public class EmailAndPhoneNumChangeEvent {
    //编码0:改变了邮箱，1:改变了手机号
    //信息0:邮箱地址，1:手机号
    public int code;
    public String str;

    public EmailAndPhoneNumChangeEvent(int code, String str) {
        this.code = code;
        this.str = str;
    }
}
