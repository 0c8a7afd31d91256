/*
 * Response listing images for a payment return: data holds images, each with a fileUrl and a sort
 * value as Strings. Because sort is text, "10" orders before "2" unless parsed to a number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import java.util.List;

/**
 * 回款图片列表响应
 */
public class ReturnMoneyImgsEntity {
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
        private List<ImagesBean> images;

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {
            private String fileUrl;
            private String sort;

            public String getFileUrl() {
                return fileUrl;
            }

            public String getSort() {
                return sort;
            }
        }
    }
}
