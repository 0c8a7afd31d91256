/*
 * Holds one related question and its answer, plus view flags for a list row: whether the row is
 * open, whether its answer is being fetched and whether the answer has arrived. There are only
 * plain getters and setters, so the flags agree with each other only as far as callers set them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 相关问题列表的一项，带展开和答案加载状态。answerSpannable is the answer as shown, with link
 * spans; answer is the plain text.
 */
public class RelatedQuestion {
    private String question;
    private String answer;
    private CharSequence answerSpannable;
    /**
     * All three flags start false, so a new row is closed and has no answer fetched.
     */
    private boolean expanded;
    private boolean loading;
    private boolean answerLoaded;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public CharSequence getAnswerSpannable() {
        return answerSpannable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isAnswerLoaded() {
        return answerLoaded;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerSpannable(CharSequence answerSpannable) {
        this.answerSpannable = answerSpannable;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setAnswerLoaded(boolean answerLoaded) {
        this.answerLoaded = answerLoaded;
    }
}
