/*
 * Tab entry for FlycoTabLayout's CommonTabLayout. The constructor fixes both icon ints, which the
 * interface getters return unchanged, and only the title can be replaced afterwards through
 * setTitle.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * CommonTabLayout 的标签：标题与选中/未选中图标
 */
public class CustomTabBean implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public CustomTabBean(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    /**
     * A null title is stored as is, and getTabTitle then returns null.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
