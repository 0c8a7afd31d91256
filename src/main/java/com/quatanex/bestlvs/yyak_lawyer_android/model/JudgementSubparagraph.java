/*
 * Holds one subparagraph of a judgement: the ints labelType, segId, index, paragraphId and length,
 * the text itself and its list of sentences, all exposed through plain getters and setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import java.util.List;

public class JudgementSubparagraph {
    private int labelType;
    private int segId;
    private int index;
    private int paragraphId;
    /**
     * Stored as given and not computed from text, so it need not equal text.length().
     */
    private int length;
    private String text;
    /**
     * Kept by reference from the constructor or setter, so later changes the caller makes to that
     * list are seen here.
     */
    private List<String> sentences;

    public JudgementSubparagraph() {
    }

    /**
     * Sets all seven fields at once. The no-argument constructor leaves the ints at 0 and text and
     * sentences null.
     */
    public JudgementSubparagraph(int labelType, int segId, int index, int paragraphId, int length, String text, List<String> sentences) {
        this.labelType = labelType;
        this.segId = segId;
        this.index = index;
        this.paragraphId = paragraphId;
        this.length = length;
        this.text = text;
        this.sentences = sentences;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getSegId() {
        return segId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(int paragraphId) {
        this.paragraphId = paragraphId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getSentences() {
        return sentences;
    }

    public void setSentences(List<String> sentences) {
        this.sentences = sentences;
    }
}
