/*
 * Holds a login response made of a result code, a message and a nested token string. There are no
 * setters, so the fields stay 0 or null unless they are filled by reflection, and getData may
 * return null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 指纹（免密）登录响应
 */
public class FinderprintLoginEntity {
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}
