/*
 * Session list response. Each DataBean describes one chat session: its id, name, type, target,
 * company and employee code, the last message text and time, the unread count and the topping
 * date.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import java.util.List;

/**
 * 会话列表响应
 */
public class IMSessionSearchEntity {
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
        private String chatTarget;
        private String company;
        private String employeeCode;
        private String lastMessage;
        /**
         * lastMessageDate is a primitive long that reads 0 when absent, while lastMessageTime is a
         * separate String. The long compares numerically; the text compares character by
         * character.
         */
        private long lastMessageDate;
        private String lastMessageTime;
        /**
         * offReadCount and sessionType are boxed Integers and may be null. Unboxing a null one, as
         * in int n = getOffReadCount(), throws NullPointerException.
         */
        private Integer offReadCount;
        private String sessionId;
        private String sessionName;
        private Integer sessionType;
        private String toppingDate;

        public String getChatTarget() {
            return chatTarget;
        }

        public String getCompany() {
            return company;
        }

        public String getEmployeeCode() {
            return employeeCode;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public long getLastMessageDate() {
            return lastMessageDate;
        }

        public String getLastMessageTime() {
            return lastMessageTime;
        }

        public Integer getOffReadCount() {
            return offReadCount;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getSessionName() {
            return sessionName;
        }

        public Integer getSessionType() {
            return sessionType;
        }

        public String getToppingDate() {
            return toppingDate;
        }
    }
}
