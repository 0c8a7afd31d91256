/*
 * Generic response whose data is a list of strings; getData returns null, not an empty list, when
 * the list was never filled.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 通用响应，data 为字符串列表
 */
public class CommonListDataEntity {
    private int resultCode;
    private String resultMsg;
    private List<String> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<String> getData() {
        return data;
    }
}
