/*
 * Immutable history entry built only by its constructor, with no setters. It keeps the question,
 * its time text, the chat and record identifiers and the finish flag.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 法律咨询历史记录的一项。finishFlg "0" means the answer is complete; questionDt is kept as the
 * server sends it.
 */
public class LawHistoryItem {
    private String question;
    private String questionDt;
    private String chatId;
    private String id;
    private String finishFlg;

    /**
     * The five parameters are all Strings in a fixed order, so swapping chatId and id compiles but
     * mixes up the two identifiers.
     */
    public LawHistoryItem(String question, String questionDt, String chatId, String id, String finishFlg) {
        this.question = question;
        this.questionDt = questionDt;
        this.chatId = chatId;
        this.id = id;
        this.finishFlg = finishFlg;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionDt() {
        return questionDt;
    }

    public String getChatId() {
        return chatId;
    }

    public String getId() {
        return id;
    }

    public String getFinishFlg() {
        return finishFlg;
    }
}
