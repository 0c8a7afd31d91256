/*
 * Read-only response listing payment-return records. Each DataBean holds amount breakdowns,
 * payment date and id, remarks, review status, and per-record canEdit and canDel permissions.
 * DataBean implements Serializable, so a single record can be put whole into an Intent extra or
 * Bundle; the outer response cannot.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 回款列表响应
 */
public class ReturnMoneyListEntity {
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

    public static class DataBean implements Serializable {
        /**
         * Every amount field here is a String, not a number, so callers must parse it and handle
         * null or empty text before doing arithmetic.
         */
        private String auctionAmount;
        private String caseId;
        private String executeAmount;
        private String lawAmount;
        private String otherAmount;
        private String overdueAmount;
        private String payment;
        private String paymentDt;
        private String paymentId;
        private String principalAmount;
        private String remark;
        private String reviewRemark;
        private String reviewStatus;
        /**
         * The ordering value is kept as text, so sorting on it compares characters: "10" sorts
         * before "9" unless the values are parsed first.
         */
        private String sort;
        /**
         * Primitive flags default to false when absent, so a record with no permission fields
         * reads as neither editable nor deletable.
         */
        private boolean canDel;
        private boolean canEdit;

        public String getAuctionAmount() {
            return auctionAmount;
        }

        public String getCaseId() {
            return caseId;
        }

        public String getExecuteAmount() {
            return executeAmount;
        }

        public String getLawAmount() {
            return lawAmount;
        }

        public String getOtherAmount() {
            return otherAmount;
        }

        public String getOverdueAmount() {
            return overdueAmount;
        }

        public String getPayment() {
            return payment;
        }

        public String getPaymentDt() {
            return paymentDt;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public String getPrincipalAmount() {
            return principalAmount;
        }

        public String getRemark() {
            return remark;
        }

        public String getReviewRemark() {
            return reviewRemark;
        }

        public String getReviewStatus() {
            return reviewStatus;
        }

        public String getSort() {
            return sort;
        }

        public boolean isCanDel() {
            return canDel;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
