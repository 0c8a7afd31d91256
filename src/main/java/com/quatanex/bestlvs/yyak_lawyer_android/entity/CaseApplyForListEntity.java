/*
 * Response whose data is a List of DataBean, one entry per application, each with a date, code,
 * payee, amount, status and edit flag.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件下的费用垫付申请列表响应
 */
public class CaseApplyForListEntity {
    private int resultCode;
    private String resultMsg;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * status and statusName come as two separate Strings, so a caller can branch on one and
         * show the other.
         */
        private String status;
        private String applyDt;
        private String cushionCode;
        private String paymentObj;
        private String statusName;
        /**
         * A String, not a number, so any sum or comparison needs parsing first.
         */
        private String totalAmount;
        private boolean canEdit;

        public String getStatus() {
            return status;
        }

        public String getApplyDt() {
            return applyDt;
        }

        public String getCushionCode() {
            return cushionCode;
        }

        public String getPaymentObj() {
            return paymentObj;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
