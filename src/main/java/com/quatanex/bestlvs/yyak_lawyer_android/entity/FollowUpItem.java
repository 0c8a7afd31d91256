/*
 * Mutable record pairing a question with its answer and a creation time, where the time is kept as
 * an unparsed string.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 追问记录：问题与回答
 */
public class FollowUpItem {
    private String answer;
    private String createTime;
    private String question;
    private String questionId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * questionId has a setter but no getter, so other code can write it but cannot read it back
     * through this class.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
