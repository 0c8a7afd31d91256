/*
 * Holds a payment result response with just a result code and a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 支付结果响应
 */
public class PayResultEntity {
    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
