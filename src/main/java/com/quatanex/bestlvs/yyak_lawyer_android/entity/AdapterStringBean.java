/*
 * Pairs a display name, fixed at construction, with a flag that setFlag can change, so selection
 * can move between items without rebuilding them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 查询结果标题列表的一项：名称与选中标志
 */
public class AdapterStringBean {
    private String name;
    private boolean flag;

    public AdapterStringBean(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
