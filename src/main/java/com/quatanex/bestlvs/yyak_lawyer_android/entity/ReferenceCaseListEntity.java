/*
 * Response for reference cases grouped by name. data is a list of groups, each with a name and a
 * listDto of entries; each entry holds a referenceName and a fileUrlList.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity;

import java.util.List;

/**
 * 参考案例列表响应
 */
public class ReferenceCaseListEntity {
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
        private List<DetailDataBean> listDto;
        private String name;

        public List<DetailDataBean> getListDto() {
            return listDto;
        }

        public String getName() {
            return name;
        }

        public static class DetailDataBean {
            private String referenceName;
            /**
             * This is a single String despite the List in its name, so any splitting into separate
             * URLs is left to the caller.
             */
            private String fileUrlList;

            public String getReferenceName() {
                return referenceName;
            }

            public String getFileUrlList() {
                return fileUrlList;
            }
        }
    }
}
