/*
 * Read-only holder with no setters or constructor, so its fields are filled only by Gson
 * reflection.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 法条列表的一项：法规名称、条目和条文内容。
 */
public class Law {
    private String title;
    private String article;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getArticle() {
        return article;
    }

    public String getContent() {
        return content;
    }
}
