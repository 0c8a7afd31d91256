/*
 * Response whose data carries a single IM user id for the service account. Both data and imUserId
 * may be null when missing, so check them before use.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

/**
 * 客服 IM 账号响应
 */
public class ServiceIdEntity {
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
        private String imUserId;

        public String getImUserId() {
            return imUserId;
        }
    }
}
