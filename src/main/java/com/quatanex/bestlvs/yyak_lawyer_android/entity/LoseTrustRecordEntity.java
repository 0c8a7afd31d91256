/*
 * Holds the response that lists dishonesty query records: a result code, a message and a list of
 * DataBean rows. Each row pairs order and payment status codes with their display names. It also
 * carries the subject's type, name and id number, the amount, the order id and number, the payment
 * type, a result id, a result status code and the search time, all as strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 失信查询记录列表响应
 */
public class LoseTrustRecordEntity {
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
         * The amount is text, so any sum or comparison needs parsing by the caller first.
         */
        private String amount;
        private String idNum;
        private String name;
        private String orderId;
        private String orderNo;
        private String orderStatusCode;
        private String orderStatusName;
        private String payStatusCode;
        private String payStatusName;
        private String payType;
        private String resultId;
        /**
         * Unlike order and payment status, the result status has a code but no matching name
         * field, so this class offers no display text for it.
         */
        private String resultStatusCode;
        private String searchDateTime;
        private String type;

        public String getAmount() {
            return amount;
        }

        public String getIdNum() {
            return idNum;
        }

        public String getName() {
            return name;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatusCode() {
            return orderStatusCode;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public String getPayStatusCode() {
            return payStatusCode;
        }

        public String getPayStatusName() {
            return payStatusName;
        }

        public String getPayType() {
            return payType;
        }

        public String getResultId() {
            return resultId;
        }

        public String getResultStatusCode() {
            return resultStatusCode;
        }

        public String getSearchDateTime() {
            return searchDateTime;
        }

        public String getType() {
            return type;
        }
    }
}
