/*
 * Wraps a list of key/value string pairs. The outer list has only a getter, while each entry can
 * be edited in place through its setters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 省市区编码列表
 */
public class GPSProvinceEntity {
    private List<DataBean> data;

    /**
     * Returns the stored list itself, so any change to it is seen by every holder of this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
