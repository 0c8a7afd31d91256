package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 特征项中的案例规则（"caseList" 的一项）：regulation is the text that is linked in the answer.
 */
public class CaseRule {
    /**
     * Gson fills these from the item's keys by name, so renaming a field drops its value.
     */
    private String id;
    private String regulation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegulation() {
        return regulation;
    }

    public void setRegulation(String regulation) {
        this.regulation = regulation;
    }
}
