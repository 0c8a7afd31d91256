/*
 * Response with a result code, a message and a list of entries that each carry only a string
 * value. Nothing here has a setter, so the fields stay 0 or null unless filled by reflection.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件管辖地下拉列表响应
 */
public class GuanXiaDiEntity {
    private int resultCode;
    private String resultMsg;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
