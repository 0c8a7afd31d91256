/*
 * Holds the case filing detail response: a result code, a message and one DataBean with the
 * filing, appeal and retrial fields of a case. Every detail value is a string, dates and amounts
 * included, so callers format or parse them themselves. canEdit is the only field that is not a
 * string.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 立案详情响应
 */
public class LiAnDetailEntity {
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
     * data is a single object, not a list, and it is null until assigned, so callers check it
     * before using these getters.
     */
    public static class DataBean {
        private String appealDt;
        private String appealNo;
        /**
         * The penalty and rent amounts are kept as text, so no rounding or numeric parsing happens
         * here.
         */
        private String appealPenalty;
        private String appealRent;
        private String court;
        private String expressNo;
        private String filingDt;
        private String filingNo;
        private String jurisdiction;
        private String lawAgent;
        private String lawDefendant;
        private String lawThird;
        private String remark;
        private String retrialApplyDt;
        private String submitDt;
        /**
         * Primitive boolean, so it is false unless set and cannot represent a missing value.
         */
        private boolean canEdit;

        public String getAppealDt() {
            return appealDt;
        }

        public String getAppealNo() {
            return appealNo;
        }

        public String getAppealPenalty() {
            return appealPenalty;
        }

        public String getAppealRent() {
            return appealRent;
        }

        public String getCourt() {
            return court;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getFilingDt() {
            return filingDt;
        }

        public String getFilingNo() {
            return filingNo;
        }

        public String getJurisdiction() {
            return jurisdiction;
        }

        public String getLawAgent() {
            return lawAgent;
        }

        public String getLawDefendant() {
            return lawDefendant;
        }

        public String getLawThird() {
            return lawThird;
        }

        public String getRemark() {
            return remark;
        }

        public String getRetrialApplyDt() {
            return retrialApplyDt;
        }

        public String getSubmitDt() {
            return submitDt;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
