/*
 * Response holding version strings for four agreement texts: certificate, privacy, register and
 * secret rules. data is null when the response omits it, so check it before calling the version
 * getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 协议规则版本响应
 */
public class RuleVersionEntity {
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
        /**
         * Versions are Strings, so comparing them with equals detects only a change, not which
         * version is newer.
         */
        private String certificateRuleVer;
        private String privacyRuleVer;
        private String registerRuleVer;
        private String secretRuleVer;

        public String getCertificateRuleVer() {
            return certificateRuleVer;
        }

        public String getPrivacyRuleVer() {
            return privacyRuleVer;
        }

        public String getRegisterRuleVer() {
            return registerRuleVer;
        }

        public String getSecretRuleVer() {
            return secretRuleVer;
        }
    }
}
