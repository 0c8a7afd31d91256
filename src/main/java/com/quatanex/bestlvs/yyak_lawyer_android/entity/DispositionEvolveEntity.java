/*
 * List of disposition progress entries, each with a date, id, name, type and edit flag.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 处置进展列表响应
 */
public class DispositionEvolveEntity {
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
        /**
         * Nothing here sorts entries; the order is the list's own.
         */
        private String date;
        private String id;
        private String name;
        private String type;
        /**
         * Defaults to false when absent, so an entry without the flag is treated as not editable
         * by code that checks isCanEdit.
         */
        private boolean canEdit;

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isCanEdit() {
            return canEdit;
        }
    }
}
