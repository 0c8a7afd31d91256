/*
 * Holds one court case record as plain mutable fields: identifiers, title, court, dates, the court
 * opinion and the judgement result with their labels and sub-paragraph lists. Values arrive
 * through the all-argument constructor or setters and leave through getters; nothing is validated,
 * derived or copied. The two list fields are stored by reference, so a caller that keeps and
 * mutates its list afterwards changes what this object returns.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import java.util.List;

public class CaseItem {
    private String jid;

    private String title;

    private String caseType;

    /**
     * Primitive int, so it reads 0 rather than null when never given a real value; the same holds
     * for publishType.
     */
    private int type;

    private String judgementType;

    private String courtName;

    private String caseNumber;

    /**
     * Kept as raw text; no date parsing or format check happens anywhere in this class.
     */
    private String judgementDate;

    private String allTextCause;

    private String judgementLevelOfTria;

    private int publishType;

    private String caseSummary;

    private String courtOpinion;

    private String courtOpinionLabelName;

    /**
     * Plain strings here, while the judgement result's sub-paragraphs use JudgementSubparagraph
     * objects.
     */
    private List<String> courtOpinionSubParagraphs;

    private String judgementResult;

    private String judgementResultLabelName;

    private List<JudgementSubparagraph> judgementResultSubParagraphs;

    private String judgementTypeClassfication;

    /**
     * As the only constructor, it suppresses Java's default no-argument one, so every caller
     * supplies all nineteen values in this exact order; nothing is null-checked.
     */
    public CaseItem(String jid, String title, String caseType, int type, String judgementType, String courtName, String caseNumber, String judgementDate, String allTextCause, String judgementLevelOfTria, int publishType, String caseSummary, String courtOpinion, String courtOpinionLabelName, List<String> courtOpinionSubParagraphs, String judgementResult, String judgementResultLabelName, List<JudgementSubparagraph> judgementResultSubParagraphs, String judgementTypeClassfication) {
        this.jid = jid;
        this.title = title;
        this.caseType = caseType;
        this.type = type;
        this.judgementType = judgementType;
        this.courtName = courtName;
        this.caseNumber = caseNumber;
        this.judgementDate = judgementDate;
        this.allTextCause = allTextCause;
        this.judgementLevelOfTria = judgementLevelOfTria;
        this.publishType = publishType;
        this.caseSummary = caseSummary;
        this.courtOpinion = courtOpinion;
        this.courtOpinionLabelName = courtOpinionLabelName;
        this.courtOpinionSubParagraphs = courtOpinionSubParagraphs;
        this.judgementResult = judgementResult;
        this.judgementResultLabelName = judgementResultLabelName;
        this.judgementResultSubParagraphs = judgementResultSubParagraphs;
        this.judgementTypeClassfication = judgementTypeClassfication;
    }

    public String getJid() {
        return jid;
    }

    public String getTitle() {
        return title;
    }

    public String getCaseType() {
        return caseType;
    }

    public int getType() {
        return type;
    }

    public String getJudgementType() {
        return judgementType;
    }

    public String getCourtName() {
        return courtName;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getJudgementDate() {
        return judgementDate;
    }

    public String getAllTextCause() {
        return allTextCause;
    }

    public String getJudgementLevelOfTria() {
        return judgementLevelOfTria;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getCaseSummary() {
        return caseSummary;
    }

    public String getCourtOpinion() {
        return courtOpinion;
    }

    public String getCourtOpinionLabelName() {
        return courtOpinionLabelName;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this object's state.
     */
    public List<String> getCourtOpinionSubParagraphs() {
        return courtOpinionSubParagraphs;
    }

    public String getJudgementResult() {
        return judgementResult;
    }

    public String getJudgementResultLabelName() {
        return judgementResultLabelName;
    }

    /**
     * Like the other list getter, the live list is handed out; if it is mutable, callers can add
     * or remove sub-paragraphs in place.
     */
    public List<JudgementSubparagraph> getJudgementResultSubParagraphs() {
        return judgementResultSubParagraphs;
    }

    public String getJudgementTypeClassfication() {
        return judgementTypeClassfication;
    }

    /**
     * Setters overwrite single fields with no validation or change notification, and may be called
     * in any order.
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setJudgementType(String judgementType) {
        this.judgementType = judgementType;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public void setJudgementDate(String judgementDate) {
        this.judgementDate = judgementDate;
    }

    public void setAllTextCause(String allTextCause) {
        this.allTextCause = allTextCause;
    }

    public void setJudgementLevelOfTria(String judgementLevelOfTria) {
        this.judgementLevelOfTria = judgementLevelOfTria;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setCaseSummary(String caseSummary) {
        this.caseSummary = caseSummary;
    }

    public void setCourtOpinion(String courtOpinion) {
        this.courtOpinion = courtOpinion;
    }

    public void setCourtOpinionLabelName(String courtOpinionLabelName) {
        this.courtOpinionLabelName = courtOpinionLabelName;
    }

    /**
     * Only the reference is swapped; passing null makes the getter return null, not an empty list.
     */
    public void setCourtOpinionSubParagraphs(List<String> courtOpinionSubParagraphs) {
        this.courtOpinionSubParagraphs = courtOpinionSubParagraphs;
    }

    public void setJudgementResult(String judgementResult) {
        this.judgementResult = judgementResult;
    }

    public void setJudgementResultLabelName(String judgementResultLabelName) {
        this.judgementResultLabelName = judgementResultLabelName;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through this
     * object.
     */
    public void setJudgementResultSubParagraphs(List<JudgementSubparagraph> judgementResultSubParagraphs) {
        this.judgementResultSubParagraphs = judgementResultSubParagraphs;
    }

    public void setJudgementTypeClassfication(String judgementTypeClassfication) {
        this.judgementTypeClassfication = judgementTypeClassfication;
    }
}
