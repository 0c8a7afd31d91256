/*
 * Maps each chat message to one row of tb_user_message. The whole message is kept as json, and
 * selected fields are copied into their own columns so they can be queried; login_im_user_id,
 * session_id, message_id and send_status are indexed for those lookups. The constructor fixes the
 * four values that have no setter (timestamp, json, sessionId, messageId) and tags the row with
 * the IM user logged in at that moment, so rows of several accounts can share one table. All other
 * columns start empty (0 for isImg) and are filled through setters before insert, or by Room when
 * a row is read.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 聊天消息数据库: one row per chat message, json holding the whole message.
 */
@Entity(tableName = "tb_user_message", indices = {@Index("login_im_user_id"), @Index("session_id"),
        @Index("message_id"), @Index("send_status")})
public class RoomUserMessageEntity {

    // With autoGenerate, a new object keeps id 0, and Room lets SQLite assign the next row id on
    // insert.
    @PrimaryKey(autoGenerate = true)
    public int id;

    // 消息的完整json
    public String json;

    @ColumnInfo(name = "session_type")
    private String sessionType;

    // 发送人id
    @ColumnInfo(name = "from_id")
    private String fromId;

    // Fields without @ColumnInfo, such as fromName, timestamp, message, msg_type, paused and url,
    // are stored under their field names as column names.
    private String fromName;

    // 接收人id
    @ColumnInfo(name = "to_id")
    private String toId;

    // 消息时间戳
    private long timestamp;

    @ColumnInfo(name = "chat_type")
    private String chatType;

    // 会话id
    @ColumnInfo(name = "session_id")
    private String sessionId;

    // 消息id
    @ColumnInfo(name = "message_id")
    private String messageId;

    private String message;

    @ColumnInfo(name = "company_short_name")
    private String companyShortName;

    private String msg_type;

    private String paused;

    // A primitive int, so a row written without setIsImg stores 0.
    @ColumnInfo(name = "is_img")
    private int isImg;

    @ColumnInfo(name = "smart_size")
    private String smartSize;

    private String url;

    @ColumnInfo(name = "img_url")
    private String imgUrl;

    @ColumnInfo(name = "relative_path")
    private String relativePath;

    @ColumnInfo(name = "file_name")
    private String fileName;

    @ColumnInfo(name = "read_flag")
    private String readFlag;

    @ColumnInfo(name = "send_status")
    private String sendStatus;

    // 文件状态, null when none was stored
    @ColumnInfo(name = "file_status")
    private Integer fileStatus;

    // 当前登录imUserId
    @ColumnInfo(name = "login_im_user_id")
    private String loginImUserId;

    /**
     * The row belongs to the IM user logged in when it is made; the database reader overwrites
     * that with the stored value.
     */
    public RoomUserMessageEntity(long timestamp, String json, String sessionId, String messageId) {
        // Room can build rows through this constructor because its parameter names match field
        // names; renaming a parameter without its field breaks that match.
        this.timestamp = timestamp;
        this.json = json;
        this.sessionId = sessionId;
        this.messageId = messageId;
        // Read once at construction, so the row keeps whatever id AppUtils returned at that
        // moment, even if the logged-in user changes later.
        this.loginImUserId = AppUtils.getImUserId();
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    // Timestamp, session id and message id have getters only, so apart from Room loading a row
    // they are set only through the constructor.
    public long getTimestamp() {
        return timestamp;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getPaused() {
        return paused;
    }

    public void setPaused(String paused) {
        this.paused = paused;
    }

    public int getIsImg() {
        return isImg;
    }

    public void setIsImg(int isImg) {
        this.isImg = isImg;
    }

    public String getSmartSize() {
        return smartSize;
    }

    public void setSmartSize(String smartSize) {
        this.smartSize = smartSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    // Returns the boxed value, which is null when no file status was set; unboxing it into an int
    // without a null check throws.
    public Integer getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(Integer fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getLoginImUserId() {
        return loginImUserId;
    }

    public void setLoginImUserId(String loginImUserId) {
        this.loginImUserId = loginImUserId;
    }
}
