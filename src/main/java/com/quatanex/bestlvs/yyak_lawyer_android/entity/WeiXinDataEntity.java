/*
 * Read-only response whose data carries the app id, partner id, prepay id, nonce string,
 * timestamp, package value and sign, all as Strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单响应，data 为调起支付的参数
 */
public class WeiXinDataEntity {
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
        private String appId;
        private String nonceStr;
        /**
         * Gson maps the JSON key "package" onto packageX through this annotation. Renaming the
         * field is harmless, but changing the annotation value breaks the mapping.
         */
        @SerializedName("package")
        private String packageX; // package 是 Java 关键字
        private String partnerId;
        private String prepayId;
        /**
         * No field is computed here: sign and the rest are stored exactly as received, so any code
         * that passes them on must keep each value unaltered.
         */
        private String sign;
        private String timeStamp;

        public String getAppId() {
            return appId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getSign() {
            return sign;
        }

        public String getTimeStamp() {
            return timeStamp;
        }
    }
}
