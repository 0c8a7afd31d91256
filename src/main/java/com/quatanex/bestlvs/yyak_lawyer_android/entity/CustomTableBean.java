/*
 * One table row of two strings with getters only, so both stay null unless filled reflectively.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 查询结果表格的一行：左右两列文字
 */
public class CustomTableBean {
    private String leftStr;
    private String rightStr;

    public String getLeftStr() {
        return leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }
}
