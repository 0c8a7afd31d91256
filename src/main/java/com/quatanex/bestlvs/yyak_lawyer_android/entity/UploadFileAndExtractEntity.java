/*
 * Response to a file upload that also returns fields read from the file: the stored filePath plus
 * a certificate number, office name and user name. Any of these may be null when absent, so check
 * each before use.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 上传并识别文件响应
 */
public class UploadFileAndExtractEntity {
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
        private String certificateNo;
        private String filePath;
        private String officeName;
        private String userName;

        public String getCertificateNo() {
            return certificateNo;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getOfficeName() {
            return officeName;
        }

        public String getUserName() {
            return userName;
        }
    }
}
