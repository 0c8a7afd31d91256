/*
 * Write-only case entry: it has setters but no getters, so caseId and remark can be read back only
 * through reflection.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 佣金申请提交的案件明细：案件 id 与备注
 */
public class DetailListBean {
    private String caseId;
    private String remark;

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
