/*
 * Holds one purchase record: order identity, payment type, status codes with display names, a
 * total amount and the list of items bought. It is a plain mutable bean, so every field stays null
 * or 0.0 until a setter or a binder fills it, and no field is checked against or derived from
 * another.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 购买记录
 */
public class PurchaseRecordEntity {
    private String status;
    /**
     * Primitive double, so an unset amount reads 0.0 and cannot be told apart from a real zero. As
     * a binary floating value it may not hold cent amounts exactly, so format it for display
     * rather than compare it for equality.
     */
    private double amount;
    /**
     * The getter returns the very list reference that was set, not a copy. It is null until set,
     * so check it before iterating.
     */
    private List<BuyDetail> buyDetailList;
    private String buyDt;
    private String orderId;
    private String orderStatusCode;
    private String payType;
    private String statusName;
    private String orderStatusName;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<BuyDetail> getBuyDetailList() {
        return buyDetailList;
    }

    public void setBuyDetailList(List<BuyDetail> buyDetailList) {
        this.buyDetailList = buyDetailList;
    }

    public String getBuyDt() {
        return buyDt;
    }

    public void setBuyDt(String buyDt) {
        this.buyDt = buyDt;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatusCode() {
        return orderStatusCode;
    }

    public void setOrderStatusCode(String orderStatusCode) {
        this.orderStatusCode = orderStatusCode;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    /**
     * One line item of the purchase. Being static nested, it holds no reference to the outer
     * record, and each item carries its own orderId and buyDt.
     */
    public static class BuyDetail {
        private String num;
        private String typeName;
        private double amount;
        private String buyDt;
        private String goodsCode;
        private String orderId;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setBuyDt(String buyDt) {
            this.buyDt = buyDt;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
