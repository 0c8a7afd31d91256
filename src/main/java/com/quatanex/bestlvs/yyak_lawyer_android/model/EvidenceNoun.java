/*
 * Pairs a noun with its explanation as two plain strings, read and written through getters and
 * setters, with no validation.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

public class EvidenceNoun {
    private String noun;
    private String explanation;

    public EvidenceNoun() {
    }

    /**
     * Stores both values as given; null is accepted.
     */
    public EvidenceNoun(String noun, String explanation) {
        this.noun = noun;
        this.explanation = explanation;
    }

    public String getNoun() {
        return noun;
    }

    public void setNoun(String noun) {
        this.noun = noun;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
