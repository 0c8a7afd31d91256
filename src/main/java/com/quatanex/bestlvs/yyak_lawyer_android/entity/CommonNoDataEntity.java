/*
 * Generic response with a boolean data; a missing value reads as false from isData, exactly like
 * an explicit false.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 通用响应，data 为布尔值
 */
public class CommonNoDataEntity {
    private int resultCode;
    private String resultMsg;
    private boolean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isData() {
        return data;
    }
}
