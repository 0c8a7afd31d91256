/*
 * Token check response with a result code and IM identity in data: company name, user id and user
 * name. Unlike most responses here, it has no resultMsg field.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * token 校验响应，data 为 IM 用户信息
 */
public class VerifyTokenEntity {
    private int resultCode;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imCompanyName;
        private String imUserId;
        private String imUserName;

        public String getImCompanyName() {
            return imCompanyName;
        }

        public String getImUserId() {
            return imUserId;
        }

        public String getImUserName() {
            return imUserName;
        }
    }
}
