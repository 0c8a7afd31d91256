/*
 * Response for a page of case-pool cases: data wraps records, with one RecordsBean per case. data
 * is public and also has getData, so it can be read either way.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件池案件分页列表响应
 */
public class CasePondCaseListEntity {
    private int resultCode;
    private String resultMsg;
    public DataBean data;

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
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Same fields and types as CaseInfoListBean in CasePackageDetailEntity, kept as a separate
         * class.
         */
        public static class RecordsBean {
            /**
             * A boxed Double, so it may be null, and unboxing a null throws NullPointerException.
             */
            private Double amount;
            private String caseId;
            private String caseNo;
            private String caseSituation;
            /**
             * One String, not a list, despite the name.
             */
            private String jurisdictionList;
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

            public String getJurisdictionList() {
                return jurisdictionList;
            }

            public String getReleaseDt() {
                return releaseDt;
            }
        }
    }
}
