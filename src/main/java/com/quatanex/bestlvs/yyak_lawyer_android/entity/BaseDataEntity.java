/*
 * Fits answers that carry no data object: only resultCode, resultMsg and a String status are read.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 只关心结果码、消息和状态的通用响应
 */
public class BaseDataEntity {
    private int resultCode;
    private String resultMsg;
    private String status;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getStatus() {
        return status;
    }
}
