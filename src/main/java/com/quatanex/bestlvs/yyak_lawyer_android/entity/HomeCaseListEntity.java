/*
 * Case list response: a result code plus entries that each carry an amount, identifiers, a
 * jurisdiction and a release date. Nothing is settable here, so values come only through
 * reflection.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 首页案件列表响应
 */
public class HomeCaseListEntity {
    private int resultCode;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Boxed Double, so a missing amount reads as null, and unboxing it into a double throws
         * NullPointerException.
         */
        private Double amount;
        private String caseId;
        private String caseNo;
        private String caseSituation;
        private String jurisdiction;
        /**
         * The release date is a raw string, and no parsing or format is enforced here.
         */
        private String releaseDt;

        public Double getAmount() {
            return amount;
        }

        public String getCaseId() {
            return caseId;
        }

        public String getCaseNo() {
            return caseNo;
        }

        public String getCaseSituation() {
            return caseSituation;
        }

        public String getJurisdiction() {
            return jurisdiction;
        }

        public String getReleaseDt() {
            return releaseDt;
        }
    }
}
