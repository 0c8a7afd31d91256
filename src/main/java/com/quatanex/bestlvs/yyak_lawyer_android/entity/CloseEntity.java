/*
 * Response whose one DataBean carries only closedDt, the closing date as a String, beside
 * resultCode and resultMsg.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 结案详情响应
 */
public class CloseEntity {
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
        private String closedDt;

        public String getClosedDt() {
            return closedDt;
        }
    }
}
