/*
 * Holds a response made of a result code, a message and a list of judicial query order records.
 * Each record carries an amount, a name, order and payment status codes, a payment type and a
 * result id, all as strings. The class has only getters and assigns nothing itself, so every field
 * keeps its Java default (0 or null) unless it is filled from outside.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 司法查询记录列表响应
 */
public class JudicialFindRecordEntity {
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
        private String amount;
        private String name;
        private String orderId;
        private String orderStatusCode;
        private String payStatusCode;
        private String payType;
        private String resultId;

        public String getAmount() {
            return amount;
        }

        public String getName() {
            return name;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderStatusCode() {
            return orderStatusCode;
        }

        public String getPayStatusCode() {
            return payStatusCode;
        }

        public String getPayType() {
            return payType;
        }

        public String getResultId() {
            return resultId;
        }
    }
}
