/*
 * Response pairing a result code with a list of entries, each holding a picture URL and a link URL
 * as strings.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 首页轮播图响应
 */
public class HomeBannersEntity {
    private int resultCode;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Entries are mutable, and the two URLs are set independently of each other with no null or
     * format checks.
     */
    public static class DataBean {
        private String picUrl;
        private String linkUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
