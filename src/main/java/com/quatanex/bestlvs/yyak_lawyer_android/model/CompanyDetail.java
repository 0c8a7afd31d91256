/*
 * Immutable label and value for one company-detail row; the constructor fixes both, since there
 * are no setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 合同审查报告中公司详情的一行：名称（如"法定代表人"）和值。
 */
public class CompanyDetail {
    private String key;
    private String value;

    public CompanyDetail(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
