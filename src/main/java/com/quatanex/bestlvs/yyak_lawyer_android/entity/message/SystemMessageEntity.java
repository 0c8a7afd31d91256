/*
 * System notice list response. Each DataBean holds a title, content, creation time, read flag, and
 * several ids linking the notice to a message, a user message and a user.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import java.util.List;

/**
 * 系统通知列表响应
 */
public class SystemMessageEntity {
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
        private String content;
        private String createDt;
        /**
         * msgId and userMsgId are distinct fields; nothing here ties one to the other.
         */
        private String msgId;
        /**
         * readFlag is a String, not a boolean, so read state must be decided by comparing its
         * text. A null value means the response did not send it.
         */
        private String readFlag;
        private String imUserId;
        private String title;
        private String userId;
        private String userMsgId;

        public String getContent() {
            return content;
        }

        public String getCreateDt() {
            return createDt;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public String getImUserId() {
            return imUserId;
        }

        public String getTitle() {
            return title;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserMsgId() {
            return userMsgId;
        }
    }
}
