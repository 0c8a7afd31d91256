/*
 * Response holding a result code and a plain list of strings, with no message field.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 首页公告列表响应
 */
public class HomeAnnouncementEntity {
    private int resultCode;
    private List<String> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<String> getData() {
        return data;
    }
}
