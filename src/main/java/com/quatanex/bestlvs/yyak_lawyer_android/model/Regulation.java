package com.quatanex.bestlvs.yyak_lawyer_android.model;

import java.util.List;

/**
 * 法规引用：条文内容、法条沿革和新旧对照。Field names follow the "regulations" items of the
 * reference data, and the object is passed between screens as Gson JSON.
 */
public class Regulation {
    /**
     * index has a setter but no getter. Gson still reads and writes it through the field itself.
     */
    private int index;
    private String content;
    private String title;
    private String provision;
    /**
     * Both lists stay null until a setter runs or Gson finds the key. A caller that adds to them
     * must create the list first.
     */
    private List<OldAndNew> oldAndNews;
    private List<Evolution> evolutions;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvision() {
        return provision;
    }

    public void setProvision(String provision) {
        this.provision = provision;
    }

    /**
     * Returns the stored list itself; callers add to it and sort it in place.
     */
    public List<OldAndNew> getOldAndNews() {
        return oldAndNews;
    }

    public void setOldAndNews(List<OldAndNew> oldAndNews) {
        this.oldAndNews = oldAndNews;
    }

    /**
     * Returns the stored list itself; callers add to it and sort it in place.
     */
    public List<Evolution> getEvolutions() {
        return evolutions;
    }

    public void setEvolutions(List<Evolution> evolutions) {
        this.evolutions = evolutions;
    }
}
