/*
 * One item of a filter bar, built either as a search item or as a tag with a title and two flags.
 * Each constructor leaves the other fields at their Java defaults.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 案件池筛选栏的一项：搜索框或筛选标签
 */
public class CasePondAdapterEntity {
    private String title;
    private boolean flag1;
    private boolean flag2;
    private boolean search;

    public CasePondAdapterEntity(boolean flag1, boolean flag2, String title) {
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.title = title;
    }

    /**
     * Leaves title null and both flags false, so getTitle on a search item returns null.
     */
    public CasePondAdapterEntity(boolean search) {
        this.search = search;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFlag1() {
        return flag1;
    }

    public void setFlag1(boolean flag1) {
        this.flag1 = flag1;
    }

    public boolean isFlag2() {
        return flag2;
    }

    public void setFlag2(boolean flag2) {
        this.flag2 = flag2;
    }

    public boolean isSearch() {
        return search;
    }
}
