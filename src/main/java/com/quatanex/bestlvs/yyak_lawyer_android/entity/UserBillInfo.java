/*
 * Holds one set of billing details: a bill id, an enterprise name, a tax number and an email. All
 * four are set once in the constructor, and the class has getters but no setters, so changing a
 * value means building a new instance.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

public class UserBillInfo {
    private String billId;
    private String enterpriseName;
    private String taxNo;
    private String email;

    public UserBillInfo(String billId, String enterpriseName, String taxNo, String email) {
        this.billId = billId;
        this.enterpriseName = enterpriseName;
        this.taxNo = taxNo;
        this.email = email;
    }

    public String getBillId() {
        return billId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public String getEmail() {
        return email;
    }
}
