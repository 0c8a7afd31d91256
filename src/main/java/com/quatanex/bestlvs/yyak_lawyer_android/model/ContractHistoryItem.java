/*
 * Holds one contract history entry as four strings (fileId, fileName, reviewId and questionDt),
 * each exposed through a plain getter and setter with no checks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

public class ContractHistoryItem {
    private String fileId;
    private String fileName;
    private String reviewId;
    /**
     * Kept as a String, so whatever format the value arrives in is stored as given, with no
     * parsing or validation.
     */
    private String questionDt;

    public ContractHistoryItem() {
    }

    public ContractHistoryItem(String fileId, String fileName, String reviewId, String questionDt) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.reviewId = reviewId;
        this.questionDt = questionDt;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getQuestionDt() {
        return questionDt;
    }

    public void setQuestionDt(String questionDt) {
        this.questionDt = questionDt;
    }
}
