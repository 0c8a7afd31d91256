/*
 * Read-only response bean holding a result code, a message and a list of key/value option pairs.
 * The list is null when absent, and resultCode reads 0 when unset because it is a primitive int.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 键值下拉选项列表响应（裁判结果、执行阶段、费用科目等）
 */
public class RefereeAndSentenceEntity {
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
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
