/*
 * Response for a court-session detail request, with resultCode and resultMsg beside one DataBean
 * object rather than a list. Only getters are declared, so the app reads these objects and never
 * fills them itself.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 庭审详情响应
 */
public class ActionSessionEntity {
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
         * The is* values are Strings, not booleans, so callers compare their text; canEdit is the
         * one real boolean.
         */
        private String isAgain;
        private String isApproval;
        private String isDifficult;
        private String isEmployLawyer;
        private String isInCourt;
        private String isPayment;
        private String isReceive;
        private String isSession;
        private String isSign;
        private String isSupplement;
        private String noSessionRemark;
        private String remark;
        /**
         * A plain String; any parsing into a date is left to the reader.
         */
        private String sessionDt;
        /**
         * A primitive boolean, so it reads false when the response leaves it unset.
         */
        private boolean canEdit;

        public String getIsAgain() {
            return isAgain;
        }

        public String getIsApproval() {
            return isApproval;
        }

        public String getIsDifficult() {
            return isDifficult;
        }

        public String getIsEmployLawyer() {
            return isEmployLawyer;
        }

        public String getIsInCourt() {
            return isInCourt;
        }

        public String getIsPayment() {
            return isPayment;
        }

        public String getIsReceive() {
            return isReceive;
        }

        public String getIsSession() {
            return isSession;
        }

        public String getIsSign() {
            return isSign;
        }

        public String getIsSupplement() {
            return isSupplement;
        }

        public String getNoSessionRemark() {
            return noSessionRemark;
        }

        public String getRemark() {
            return remark;
        }

        public String getSessionDt() {
            return sessionDt;
        }

        /**
         * Named isCanEdit by the boolean getter pattern of "is" plus the field name.
         */
        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
