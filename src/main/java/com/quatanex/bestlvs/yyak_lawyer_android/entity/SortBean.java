/*
 * Holds one sort value, fixed once the constructor sets it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 要删除的文件：只带序号
 */
public class SortBean {
    private String sort;

    public SortBean(String sort) {
        this.sort = sort;
    }
}
