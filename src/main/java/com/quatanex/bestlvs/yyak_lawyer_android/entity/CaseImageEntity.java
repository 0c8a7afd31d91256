/*
 * Response whose data is a List of DataBean with fileUrl as the only field, one entry per image.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 案件图片列表响应
 */
public class CaseImageEntity {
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
         * The address comes as a bare String, and nothing here checks its form.
         */
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
