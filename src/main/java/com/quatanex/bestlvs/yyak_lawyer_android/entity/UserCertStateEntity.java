/*
 * Response for certification state, with three String markers inside data: aiFlg, eleResult and
 * result. Because they are text, callers compare them as strings and must allow for null when data
 * or a field is missing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 用户认证状态响应
 */
public class UserCertStateEntity {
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
        private String aiFlg;
        private String eleResult;
        private String result;

        public String getAiFlg() {
            return aiFlg;
        }

        public String getEleResult() {
            return eleResult;
        }

        public String getResult() {
            return result;
        }
    }
}
