/*
 * Response to a plain upload whose only payload is filePath inside data. Both data and filePath
 * are null when the response lacks them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 上传文件响应
 */
public class UploadFileEntity {
    private int resultCode;
    private String resultMsg;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
