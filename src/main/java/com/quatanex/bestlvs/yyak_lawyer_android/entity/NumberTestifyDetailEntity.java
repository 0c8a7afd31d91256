/*
 * Holds the enterprise certification response. The result code and message wrap one DataBean with
 * the certificate, name, office president, operator name, operator id number and phone, and an id,
 * all as strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 企业认证信息响应
 */
public class NumberTestifyDetailEntity {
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
        private String certificate;
        private String name;
        private String officePresident;
        /**
         * The operator id number and phone come back as the stored text; this class does no
         * formatting or masking.
         */
        private String opIdNumberTr;
        private String opName;
        private String opTelTr;
        private String id;

        public String getCertificate() {
            return certificate;
        }

        public String getName() {
            return name;
        }

        public String getOfficePresident() {
            return officePresident;
        }

        public String getOpIdNumberTr() {
            return opIdNumberTr;
        }

        public String getOpName() {
            return opName;
        }

        public String getOpTelTr() {
            return opTelTr;
        }

        public String getId() {
            return id;
        }
    }
}
