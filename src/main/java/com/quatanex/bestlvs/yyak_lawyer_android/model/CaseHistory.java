/*
 * Holds one similar-case search history entry, filled by Gson or through its setters. It has no
 * logic; screens read the search identity, question, time and finish state from it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 类案检索历史记录的一项。createTime holds the record's "questionDt" text; finishFlg "0" means the
 * search is complete.
 */
public class CaseHistory {
    private String id;
    /**
     * Separate from id: id names the history record, while searchId names the search it belongs
     * to.
     */
    private String searchId;
    private String question;
    private String createTime;
    /**
     * A String flag, so compare it with "0".equals(...) and not with == or a number.
     */
    private String finishFlg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishFlg() {
        return finishFlg;
    }

    public void setFinishFlg(String finishFlg) {
        this.finishFlg = finishFlg;
    }
}
