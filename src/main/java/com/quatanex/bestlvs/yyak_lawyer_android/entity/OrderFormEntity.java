/*
 * Holds the response to placing a dishonesty query order: a result code, a message and a DataBean
 * with the total cost and the order id. Both values are strings, so the cost needs parsing before
 * any arithmetic.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 失信查询下单响应
 */
public class OrderFormEntity {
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
        private String costTotal;
        private String orderId;

        public String getCostTotal() {
            return costTotal;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}
