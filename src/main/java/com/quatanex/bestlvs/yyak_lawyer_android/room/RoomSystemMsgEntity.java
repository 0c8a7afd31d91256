/*
 * Maps one system message to a Room row in tb_system_message. A row is built from a server list
 * item by copying its fields, then adding the local store time and the IM user logged in at that
 * moment. Indexes on owner, create time, message id and read flag speed lookups by those columns.
 * Rows of different users share the table and are told apart only by login_im_user_id.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 系统消息数据库: one row per system message of the logged-in IM user.
 */
@Entity(tableName = "tb_system_message", indices = {@Index("login_im_user_id"), @Index("create_dt"),
        @Index("msg_id"), @Index("read_flag")})
public class RoomSystemMsgEntity {

    // Primary key only; it is 0 until Room assigns one on insert and is unrelated to msgId, so the
    // same message stored twice gets two rows.
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String content;

    // 创建时间 (text, ordered as text)
    @ColumnInfo(name = "create_dt")
    private String createDt;

    @ColumnInfo(name = "user_msg_id")
    private String userMsgId;

    // 消息id
    @ColumnInfo(name = "msg_id")
    private String msgId;

    // "0" 未读, "1" 已读
    @ColumnInfo(name = "read_flag")
    private String readFlag;

    private String title;

    @ColumnInfo(name = "user_id")
    private String userId;

    @ColumnInfo(name = "im_user_id")
    private String imUserId;

    // 存入本地的时间戳
    private long timestamp;

    // 当前登录imUserId
    @ColumnInfo(name = "login_im_user_id")
    private String loginImUserId;

    // Room builds rows through this no-argument constructor and the setters when it reads them
    // back.
    public RoomSystemMsgEntity() {
    }

    /**
     * A row for a message from the server list, owned by the IM user logged in now (the queries
     * select by that owner) and stamped with the time it is stored.
     */
    public RoomSystemMsgEntity(SystemMessageEntity.DataBean item) {
        this.content = item.getContent();
        this.createDt = item.getCreateDt();
        this.userMsgId = item.getUserMsgId();
        this.msgId = item.getMsgId();
        // Copied as given; the flag is expected to be "0" or "1", and no other value is rejected.
        this.readFlag = item.getReadFlag();
        this.title = item.getTitle();
        this.userId = item.getUserId();
        this.imUserId = item.getImUserId();
        // Wall-clock milliseconds at construction, not the server's createDt, so it records when
        // the row was stored locally.
        this.timestamp = System.currentTimeMillis();
        // Read from AppUtils at construction, so a row built before a user switch keeps the
        // previous owner.
        this.loginImUserId = AppUtils.getImUserId();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getUserMsgId() {
        return userMsgId;
    }

    public void setUserMsgId(String userMsgId) {
        this.userMsgId = userMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getReadFlag() {
        return readFlag;
    }

    // This changes only the object; the stored row changes only when the object is written back
    // through Room.
    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLoginImUserId() {
        return loginImUserId;
    }

    public void setLoginImUserId(String loginImUserId) {
        this.loginImUserId = loginImUserId;
    }
}
