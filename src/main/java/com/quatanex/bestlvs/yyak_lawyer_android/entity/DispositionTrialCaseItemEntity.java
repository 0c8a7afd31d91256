/*
 * One row of the trial-process list: a trial level with its TrialBean records, plus case, process
 * and display fields set from outside. The has-methods all go through hasTrial, which scans
 * trialList for a record matching a type and, if given, an exact name.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 审判流程列表的一行：一个审级及其下的流程记录
 */
public class DispositionTrialCaseItemEntity {
    private String caseId;
    private String caseType1;
    private String processId;
    private String trial;
    private String trialLable;
    private List<DispositionTrialCaseEntity.DataBean.TrialBean> trialList;
    private boolean showFlag;
    private String date;

    /**
     * 是否已有立案：审判流程中有名为"立案"的立案记录
     */
    public boolean hasFiling() {
        return hasTrial("filing", "立案");
    }

    /**
     * 是否已有立案(诉调)：只在一审("1")中计
     */
    public boolean hasDissension() {
        // The trial check runs first and compares constant-first, so a null trial gives false
        // without scanning. For example, trial "1" with one record of type "filing" and name
        // "立案(诉调)" makes this true while hasFiling stays false, because names must match in full.
        return "1".equals(trial) && hasTrial("filing", "立案(诉调)");
    }

    /**
     * 是否已有上诉
     */
    public boolean hasAppeal() {
        // Passing a null name makes hasTrial ignore names, so any record whose type is "appeal"
        // counts.
        return hasTrial("appeal", null);
    }

    private boolean hasTrial(String type, String name) {
        // A list that was never set returns false instead of failing, and an empty list also gives
        // false through the loop.
        if (trialList == null) {
            return false;
        }
        for (DispositionTrialCaseEntity.DataBean.TrialBean tb : trialList) {
            // type is always a non-null constant here, so a record with a null type simply fails
            // to match; the first match returns at once.
            if (type.equals(tb.getType()) && (name == null || name.equals(tb.getName()))) {
                return true;
            }
        }
        return false;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseType1() {
        return caseType1;
    }

    public void setCaseType1(String caseType1) {
        this.caseType1 = caseType1;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getTrial() {
        return trial;
    }

    public void setTrial(String trial) {
        this.trial = trial;
    }

    public String getTrialLable() {
        return trialLable;
    }

    public void setTrialLable(String trialLable) {
        this.trialLable = trialLable;
    }

    public List<DispositionTrialCaseEntity.DataBean.TrialBean> getTrialList() {
        return trialList;
    }

    public void setTrialList(List<DispositionTrialCaseEntity.DataBean.TrialBean> trialList) {
        this.trialList = trialList;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
