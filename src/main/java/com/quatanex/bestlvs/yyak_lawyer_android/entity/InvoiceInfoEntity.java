/*
 * Invoicing details response: a result code, a message and one nested record of company, tax, bank
 * and contact strings plus a URL. With no setters, a Java-built instance keeps null fields and
 * code 0.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 开票信息响应
 */
public class InvoiceInfoEntity {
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

    /**
     * Every field is a plain string with no format checks, so values such as the tax number and
     * bank account are returned exactly as stored.
     */
    public static class DataBean {
        private String address;
        private String bankAccount;
        private String companyName;
        private String depositBank;
        private String project;
        private String taxNo;
        private String telephoneNumber;
        /**
         * The URL is held as a string, not parsed or validated here.
         */
        private String url;

        public String getAddress() {
            return address;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDepositBank() {
            return depositBank;
        }

        public String getProject() {
            return project;
        }

        public String getTaxNo() {
            return taxNo;
        }

        public String getTelephoneNumber() {
            return telephoneNumber;
        }

        public String getUrl() {
            return url;
        }
    }
}
