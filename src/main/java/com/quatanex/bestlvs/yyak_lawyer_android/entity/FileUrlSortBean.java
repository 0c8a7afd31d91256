/*
 * Serializable file entry holding an address and a sort value, readable only through getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.io.Serializable;

/**
 * 服务器返回的文件：地址与序号
 */
public class FileUrlSortBean implements Serializable {
    private String fileUrl;
    /**
     * sort is a string, so text order puts "10" before "9"; parse it before sorting.
     */
    private String sort;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getSort() {
        return sort;
    }
}
