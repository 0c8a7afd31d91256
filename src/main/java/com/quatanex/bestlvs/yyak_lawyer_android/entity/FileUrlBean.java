/*
 * Wraps a single file address given at construction; it has no sort field and no setter.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

/**
 * 新增文件：提交时只带文件地址
 */
public class FileUrlBean {
    private String fileUrl;

    public FileUrlBean(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
