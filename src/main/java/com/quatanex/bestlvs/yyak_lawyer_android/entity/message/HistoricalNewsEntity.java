/*
 * Offline message query response whose data reuses MessageEntity. Each returned item therefore has
 * the same shape and getItemType as other MessageEntity objects and can go into the same lists.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import java.util.List;

/**
 * 离线消息查询响应
 */
public class HistoricalNewsEntity {
    private int resultCode;
    private String resultMsg;
    private List<MessageEntity> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<MessageEntity> getData() {
        return data;
    }
}
