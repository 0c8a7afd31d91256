/*
 * Plain holder for one cited web source, filled by Gson or through its setters. Gson binds fields
 * by name, so renaming one changes the JSON key it reads.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

/**
 * 全网来源：AI 回答引用的一篇网络资料。Field names follow the "references" items of the reference
 * data; date is an ISO text such as "2024-01-02T10:00:00".
 */
public class Reference {
    private String title;
    private String url;
    /**
     * Has a setter but no getter, so it is read back only through Gson serialisation.
     */
    private int index;
    private String content;
    /**
     * Kept as text; taking the part before 'T' gives the calendar day without parsing.
     */
    private String date;
    /**
     * Has only a setter; screens read the readable label from typeName instead.
     */
    private String type;
    private String typeName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
