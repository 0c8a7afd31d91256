/*
 * Keeps only the result code and message, so any data in the payload has no field to land in.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 通用响应，只读结果码和消息
 */
public class CommonNoDataIntEntity {
    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
