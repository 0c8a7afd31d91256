/*
 * Chat message model implementing the adapter library's MultiItemEntity, so a multi-type list
 * adapter reads getItemType to pick each row's layout. Parsed fields give the message id, session,
 * timestamp, type, sender id, and a ContentBean with text, file details, sender name, online
 * employees and its own type. itemType, fileStatus, fromName and isSuccess can be changed
 * afterward through setters or directly.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.entity.message;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * WebSocket 收发的聊天消息
 */
public class MessageEntity implements MultiItemEntity {
    private ContentBean content;
    private int fileStatus;
    private String messageId;
    private String repetitionLoggingIn;
    private String sessionId;
    private long timestamp;
    /**
     * Two type fields exist, this one and ContentBean.type. They are independent, and neither is
     * derived from the other.
     */
    private String type;
    /**
     * Public field without accessors. It starts false on every new message until set directly.
     */
    public boolean isSuccess;
    private String fromName;
    private int itemType; // 聊天列表中的视图类型，见 ChatAdapter
    private String fromId;

    @Override
    public int getItemType() {
        return itemType;
    }

    public ContentBean getContent() {
        return content;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getRepetitionLoggingIn() {
        return repetitionLoggingIn;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * This setter changes only the outer fromName; ContentBean keeps its own fromName separately.
     */
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getFromId() {
        return fromId;
    }

    public static class ContentBean {
        private FileBean file;
        private String fromName;
        private String message;
        /**
         * A list of Strings, null when the message carries none.
         */
        private List<String> onlineEmployees;
        private String type;

        public FileBean getFile() {
            return file;
        }

        public String getFromName() {
            return fromName;
        }

        public String getMessage() {
            return message;
        }

        public List<String> getOnlineEmployees() {
            return onlineEmployees;
        }

        public String getType() {
            return type;
        }

        public static class FileBean {
            private String imgUrl;
            private String name;
            private String smartSize;
            private String url;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public String getSmartSize() {
                return smartSize;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
