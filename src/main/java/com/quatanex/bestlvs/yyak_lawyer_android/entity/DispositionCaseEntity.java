/*
 * Paged list of disposition cases: the response wraps a DataBean whose records list holds
 * RecordsBean rows. DataBean and RecordsBean implement Serializable while the outer class does
 * not, so only the inner data can be serialized, and only when the list implementation is
 * serializable too.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 处置案件分页列表响应
 */
public class DispositionCaseEntity {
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

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean implements Serializable {
            /**
             * amount is text, so it must be parsed before any arithmetic.
             */
            private String amount;
            private String applyDt;
            private String assignDt;
            private String caseId;
            private String caseName;
            private String caseNo;
            private String lawStatusName;
            private String signStatusName;
            private String statusName;
            /**
             * This is the only non-private field, so list code can toggle selection directly
             * without a setter. It starts false and, as part of a Serializable row, travels with
             * the row.
             */
            public boolean isSelect;

            public String getAmount() {
                return amount;
            }

            public String getApplyDt() {
                return applyDt;
            }

            public String getAssignDt() {
                return assignDt;
            }

            public String getCaseId() {
                return caseId;
            }

            public String getCaseName() {
                return caseName;
            }

            public String getCaseNo() {
                return caseNo;
            }

            public String getLawStatusName() {
                return lawStatusName;
            }

            public String getSignStatusName() {
                return signStatusName;
            }

            public String getStatusName() {
                return statusName;
            }
        }
    }
}
