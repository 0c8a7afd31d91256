/*
 * Response for one package. Its DataBean holds summary Strings and caseInfoList, where each
 * CaseInfoListBean describes one case. CaseInfoListBean has the same fields as the RecordsBean in
 * CasePondCaseListEntity but is its own class, so code written for one does not accept the other.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件包详情响应
 */
public class CasePackageDetailEntity {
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
         * The package amount is a String here, while each case amount below is a Double.
         */
        private String amount;
        private String attention;
        private String attentionNum;
        private String caseNum;
        private String createDt;
        private String myApplyStatus;
        private String packageNo;
        private List<CaseInfoListBean> caseInfoList;

        public String getAmount() {
            return amount;
        }

        public String getAttention() {
            return attention;
        }

        public String getAttentionNum() {
            return attentionNum;
        }

        public String getCaseNum() {
            return caseNum;
        }

        public String getCreateDt() {
            return createDt;
        }

        public String getMyApplyStatus() {
            return myApplyStatus;
        }

        public String getPackageNo() {
            return packageNo;
        }

        public List<CaseInfoListBean> getCaseInfoList() {
            return caseInfoList;
        }

        public static class CaseInfoListBean {
            /**
             * A boxed Double, so it can be null, and unboxing a null into double throws
             * NullPointerException.
             */
            private Double amount;
            private String caseId;
            private String caseNo;
            private String caseSituation;
            /**
             * A single String here, not the List<String> that the records in CasePackageEntity use
             * under the same name.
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
