/*
 * Holds one annotation on a contract as a plain mutable bean: a title, content and revision
 * suggestion, plus the quoted original text, a numeric risk level, a result type, a risk string
 * and a relative position. Each field is read and written only through its own getter and setter,
 * with no checks or conversion.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

public class ContractAnnotation {
    private String title;
    private String content;
    private String revisionSuggestion;
    private String originalText;
    /**
     * An int, so an annotation whose level was never set reads back as 0, not as missing.
     */
    private int riskLevel;
    private String resultType;
    private String risk;
    private String relativePosition;
    public ContractAnnotation() {
    }

    /**
     * Sets only the first three fields; originalText, resultType, risk and relativePosition stay
     * null and riskLevel stays 0 until their setters are called.
     */
    public ContractAnnotation(String title, String content, String revisionSuggestion) {
        this.title = title;
        this.content = content;
        this.revisionSuggestion = revisionSuggestion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRevisionSuggestion() {
        return revisionSuggestion;
    }

    public void setRevisionSuggestion(String revisionSuggestion) {
        this.revisionSuggestion = revisionSuggestion;
    }
    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public String getRelativePosition() {
        return relativePosition;
    }

    public void setRelativePosition(String relativePosition) {
        this.relativePosition = relativePosition;
    }
}
