/*
 * Plain holder for one purchasable feature pack, filled by Gson or through its setters. Server
 * fields describe the goods and prices, while quantity is client-side state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 可购买的 AI 功能包。discountRate is -1 when there is no discount; quantity is the count the user
 * picked on the purchase screen.
 */
public class ProductDataItem {
    private String goodsCode;
    private String goodsName;
    private String goodsDesc;
    /**
     * Prices are doubles, so sums show float error: 0.1 * 3 prints 0.30000000000000004 unless it
     * is formatted or rounded first.
     */
    private double originalPrice;
    private double discountPrice;
    /**
     * Test for -1 before showing a discount; the value is a double, so compare against -1.0
     * exactly or check for a negative value.
     */
    private double discountRate;
    /**
     * Starts at 0 on a new object, and also when Gson finds no quantity key in the JSON.
     */
    private int quantity;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
