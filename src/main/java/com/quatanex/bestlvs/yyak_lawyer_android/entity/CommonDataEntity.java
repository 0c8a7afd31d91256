/*
 * Generic response whose data is one string, with a status string kept apart from the int
 * resultCode; there are no setters, so values can only be filled in reflectively.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 通用响应，data 为字符串
 */
public class CommonDataEntity {
    private int resultCode;
    private String resultMsg;
    private String status;
    private String data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
