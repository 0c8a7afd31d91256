/*
 * Response with one DataBean that holds a contact name, phone and mail as Strings, plus
 * hasCertified.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 案件锁定查询响应，data 为对接人信息
 */
public class CaseLockedEntity {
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
        private String empMail;
        private String empName;
        private String empTel;
        /**
         * A primitive boolean, so it is false when the response omits it; its getter is
         * isHasCertified by the "is" plus field-name pattern.
         */
        private boolean hasCertified;

        public String getEmpMail() {
            return empMail;
        }

        public String getEmpName() {
            return empName;
        }

        public String getEmpTel() {
            return empTel;
        }

        public boolean isHasCertified() {
            return hasCertified;
        }
    }
}
