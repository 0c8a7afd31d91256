/*
 * Response for a page of packages: data wraps records, and each RecordsBean gives one package's
 * amount, case count, creation date, jurisdiction list, id and number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件包分页列表响应
 */
public class CasePackageEntity {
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
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            /**
             * A boxed Double, so it may be null, and unboxing a null throws NullPointerException.
             */
            private Double amount;
            /**
             * caseNum is a String, so the count is read as text, not as an int.
             */
            private String caseNum;
            private String createDt;
            /**
             * A List<String>, unlike the single String used under the same name in the case beans.
             */
            private List<String> jurisdictionList;
            private String packageId;
            private String packageNo;

            public Double getAmount() {
                return amount;
            }

            public String getCaseNum() {
                return caseNum;
            }

            public String getCreateDt() {
                return createDt;
            }

            public List<String> getJurisdictionList() {
                return jurisdictionList;
            }

            public String getPackageId() {
                return packageId;
            }

            public String getPackageNo() {
                return packageNo;
            }
        }
    }
}
