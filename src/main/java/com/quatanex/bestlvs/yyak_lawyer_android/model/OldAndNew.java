/*
 * Plain holder for one old-versus-new comparison record, filled by Gson or through its setters. It
 * has no logic; it carries the text and markup the screens render.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 新旧对照的一条记录（"oldAndNews" 数组的一项）。content may hold &lt;r&gt;/&lt;g&gt; change markup,
 * which the screens turn into colours.
 */
public class OldAndNew {
    private String title;
    private String label;
    /**
     * Carries the raw markup; this class neither strips nor checks the tags, so rendering must
     * handle tags that are unbalanced or absent.
     */
    private String content;
    private String postingDateStr;
    /**
     * Kept as raw text from the server; the class does not check it or map it to anything.
     */
    private String status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
