/*
 * Receives the speech-recognition SDK authorisation reply through Gson: a result code and message,
 * plus a data object with the app key and token.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.oss;

/**
 * 语音识别 SDK 授权响应
 */
public class OssSdkTokenEntity {
    private int resultCode;
    private String resultMsg;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Null if the reply carries no data.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appKey;
        private String token;

        public String getAppKey() {
            return appKey;
        }

        public String getToken() {
            return token;
        }
    }
}
