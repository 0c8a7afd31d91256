/*
 * Holds the re-certification response. Its DataBean declares no fields, so only the result code,
 * the message and whether data is null carry information.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 重新认证信息响应
 */
public class MineRecertificationEntity {
    private int resultCode;
    private String resultMsg;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
