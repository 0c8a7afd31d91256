/*
 * Fee detail item set once through the constructor, which takes costType, costTypeName, amount and
 * voucher in that order; the class has no setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 费用明细的一项：费用类型、名称、金额与凭证
 */
public class PayTypeBean {
    private String amount;
    private String costType;
    private String costTypeName;
    private String voucher;

    public PayTypeBean(String costType, String costTypeName, String amount, String voucher) {
        this.costType = costType;
        this.costTypeName = costTypeName;
        // The amount stays text, so no parsing or rounding happens here.
        this.amount = amount;
        this.voucher = voucher;
    }

    public String getAmount() {
        return amount;
    }

    public String getCostType() {
        return costType;
    }

    public String getCostTypeName() {
        return costTypeName;
    }
}
