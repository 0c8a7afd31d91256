/*
 * Plain holder for one referenced case, filled by Gson from the reference JSON or through its
 * setters. Gson binds fields by name, so renaming a field changes the JSON key it reads and
 * writes. That breaks parsing and any screen that passes the object along as JSON.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 参考案例：AI 回答引用的一条案例。Field names follow the "cases" items of the reference data, and
 * the object is passed between screens as Gson JSON.
 */
public class Case {
    /**
     * Position of the case in the reference data. It has a setter but no getter, so it travels
     * only through Gson's field-based serialisation.
     */
    private int index;
    private String content;
    private String title;
    private String caseNumber;
    private String courtName;
    /**
     * Kept as raw text from the server; the class does not check it or map it to anything.
     */
    private String caseType;
    private String courtOpinion;
    private String judgementResult;
    private String judgementType;
    /**
     * Has a setter but no getter, so like index it is read back only when the whole object goes
     * through Gson.
     */
    private String publishType;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public String getCaseType() {
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public String getCourtOpinion() {
        return courtOpinion;
    }

    public void setCourtOpinion(String courtOpinion) {
        this.courtOpinion = courtOpinion;
    }

    public String getJudgementResult() {
        return judgementResult;
    }

    public void setJudgementResult(String judgementResult) {
        this.judgementResult = judgementResult;
    }

    public String getJudgementType() {
        return judgementType;
    }

    public void setJudgementType(String judgementType) {
        this.judgementType = judgementType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }
}
