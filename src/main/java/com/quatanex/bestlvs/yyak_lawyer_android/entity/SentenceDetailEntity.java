/*
 * Read-only response for a sentence detail: a result code, a message, and one DataBean. The
 * DataBean holds the case number, court level, jurisdiction, dates, appeal and retrial markers,
 * referee and sentence results with their names, and amounts. It also holds sup* fields, some
 * paired with a matching reason text, plus a remark and a canEdit flag. Every value except canEdit
 * is a String, so dates, amounts and yes/no markers arrive as text for the caller to parse.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 判决详情响应
 */
public class SentenceDetailEntity {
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
        private String appealEndDt;
        /**
         * brokenAmount and the other money-like fields are text. Parse them before arithmetic and
         * allow for null or empty values.
         */
        private String brokenAmount;
        private String caseNumber;
        private String courtLevel;
        private String firstComReason;
        /**
         * isAppeal and isRetrial are Strings, not booleans, read through getIsAppeal and
         * getIsRetrial. Compare their text, since a non-empty value is not itself true.
         */
        private String isAppeal;
        private String isRetrial;
        private String jurisdiction;
        private String lawyerFeeReason;
        /**
         * refereeResult and refereeResultName arrive as separate fields, as do sentenceResult and
         * sentenceResultName. Nothing here derives one from the other, so any change must update
         * both.
         */
        private String refereeResult;
        private String refereeResultName;
        private String refereeSupPenalty;
        private String refereeSupRent;
        private String remark;
        private String sentenceDt;
        private String sentenceResult;
        private String sentenceResultName;
        private String serviceReason;
        private String situation;
        private String supDifPrice;
        private String supFirstCom;
        private String supLawyerFee;
        private String supLeaseRelation;
        private String supService;
        /**
         * Primitive, so a response without canEdit reads false here.
         */
        private boolean canEdit;

        public String getAppealEndDt() {
            return appealEndDt;
        }

        public String getBrokenAmount() {
            return brokenAmount;
        }

        public String getCaseNumber() {
            return caseNumber;
        }

        public String getCourtLevel() {
            return courtLevel;
        }

        public String getFirstComReason() {
            return firstComReason;
        }

        public String getIsAppeal() {
            return isAppeal;
        }

        public String getIsRetrial() {
            return isRetrial;
        }

        public String getJurisdiction() {
            return jurisdiction;
        }

        public String getLawyerFeeReason() {
            return lawyerFeeReason;
        }

        public String getRefereeResult() {
            return refereeResult;
        }

        public String getRefereeResultName() {
            return refereeResultName;
        }

        public String getRefereeSupPenalty() {
            return refereeSupPenalty;
        }

        public String getRefereeSupRent() {
            return refereeSupRent;
        }

        public String getRemark() {
            return remark;
        }

        public String getSentenceDt() {
            return sentenceDt;
        }

        public String getSentenceResult() {
            return sentenceResult;
        }

        public String getSentenceResultName() {
            return sentenceResultName;
        }

        public String getServiceReason() {
            return serviceReason;
        }

        public String getSituation() {
            return situation;
        }

        public String getSupDifPrice() {
            return supDifPrice;
        }

        public String getSupFirstCom() {
            return supFirstCom;
        }

        public String getSupLawyerFee() {
            return supLawyerFee;
        }

        public String getSupLeaseRelation() {
            return supLeaseRelation;
        }

        public String getSupService() {
            return supService;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
