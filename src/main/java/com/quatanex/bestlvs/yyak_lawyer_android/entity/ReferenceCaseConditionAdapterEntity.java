/*
 * One filter-bar entry with a current title, the title it started with, and two flags. initTitle
 * has no setter, so it keeps the constructor's value for the object's whole life, while title,
 * flag1 and flag2 stay mutable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 参考案例筛选栏的一项
 */
public class ReferenceCaseConditionAdapterEntity {
    private String initTitle;
    private String title;
    private boolean flag1;
    private boolean flag2;

    /**
     * initTitle 记住创建时的标题，重置条件时用它恢复
     */
    public ReferenceCaseConditionAdapterEntity(boolean flag1, boolean flag2, String title) {
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.title = title;
        // Both fields get the same reference here. A later setTitle replaces title only and leaves
        // initTitle unchanged.
        this.initTitle = title;
    }

    public String getInitTitle() {
        return initTitle;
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
}
