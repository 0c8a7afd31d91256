/*
 * Company name and tax number are set once in the constructor, and with no setters an instance
 * cannot change after it is made.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 开票企业：名称与税号
 */
public class EnterpriseInfo {
    private String enterpriseName;
    private String taxNo;

    public EnterpriseInfo(String enterpriseName, String taxNo) {
        this.enterpriseName = enterpriseName;
        this.taxNo = taxNo;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getTaxNo() {
        return taxNo;
    }
}
