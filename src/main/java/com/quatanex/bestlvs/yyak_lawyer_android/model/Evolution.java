/*
 * Plain holder for one legal-history record, filled by Gson or through its setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 法条沿革的一条记录（"evolutions" 数组的一项）。postingDateStr is compared as text when the
 * records are sorted.
 */
public class Evolution {
    private String title;
    private String actionName;
    private String provision;
    private String content;
    /**
     * Text comparison sorts correctly only when every value shares one fixed-width layout, as with
     * "2020-01-05" before "2021-03-01"; a value like "2021-3-1" sorts out of place.
     */
    private String postingDateStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Has a setter but no getter, so it is read back only through Gson serialisation.
     */
    public void setProvision(String provision) {
        this.provision = provision;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostingDateStr() {
        return postingDateStr;
    }

    public void setPostingDateStr(String postingDateStr) {
        this.postingDateStr = postingDateStr;
    }
}
