/*
 * Holds one row of the locally cached conversation list, built either empty for field-by-field
 * filling or from one server search result item. The item constructor copies the session fields,
 * stamps the row with the IM user id logged in at that moment, and derives topFlag from
 * toppingDate. The stored login id lets the list queries and deletes in UserMessageDao, which take
 * a loginImUserId, select one account's rows.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.room;

import android.text.TextUtils;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 消息列表数据库
 */
public class RoomMessageListEntity {

    /**
     * Neither constructor assigns this, so it stays 0 until setId is called.
     */
    private int id;

    // 发送人userId
    private String employeeCode;

    // 聊天方userId
    private String chatTarget;

    // 当前会话所属律所id
    private String company;

    // 会话id
    private String sessionId;

    // 会话名
    private String sessionName;

    // 会话类型
    private Integer sessionType;

    // 最后一条内容
    private String lastMessage;

    // 会话最新未读数
    private Integer offReadCount;

    // 会话状态 : 为空则未置顶 , 否则是置顶时间
    private String toppingDate;

    // 自定义排序字段
    private long topStamp;

    // 最后一条信息时间 字符串
    private String lastMessageTime;

    // 最后一条信息时间戳
    private long lastMessageDate;

    // 当前登录imUserId
    private String loginImUserId;

    // 置顶
    private Integer topFlag;

    /**
     * Leaves every boxed field (sessionType, offReadCount, topFlag) null and every long at 0 until
     * its setter is called.
     */
    public RoomMessageListEntity() {
    }

    /**
     * Copies every session field from the item except topStamp, which stays 0. loginImUserId is
     * read from AppUtils at construction time, not from the item, so rows built after an account
     * switch carry the new id.
     */
    public RoomMessageListEntity(IMSessionSearchEntity.DataBean item) {
        this.employeeCode = item.getEmployeeCode();
        this.chatTarget = item.getChatTarget();
        this.company = item.getCompany();
        this.sessionId = item.getSessionId();
        this.sessionName= item.getSessionName();
        this.sessionType = item.getSessionType();
        this.lastMessage = item.getLastMessage();
        this.lastMessageDate = item.getLastMessageDate();
        this.offReadCount = item.getOffReadCount();
        this.toppingDate = item.getToppingDate();
        this.lastMessageTime = item.getLastMessageTime();
        // A row built before login gets whatever AppUtils.getImUserId() returns then, and the
        // value is not refreshed later.
        this.loginImUserId = AppUtils.getImUserId();
        // TextUtils.isEmpty treats both null and "" as empty. So a row with no topping date gets
        // topFlag 0, and any non-empty date string, whatever its format, gets topFlag 1.
        if (!TextUtils.isEmpty(item.getToppingDate())) {
            this.topFlag = 1;
        } else {
            this.topFlag = 0;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionType() {
        return sessionType;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public String getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(String chatTarget) {
        this.chatTarget = chatTarget;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Integer getOffReadCount() {
        return offReadCount;
    }

    public void setOffReadCount(Integer offReadCount) {
        this.offReadCount = offReadCount;
    }

    public String getToppingDate() {
        return toppingDate;
    }

    public void setToppingDate(String toppingDate) {
        this.toppingDate = toppingDate;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public long getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    /**
     * The item constructor never fills this sort field; only setTopStamp changes it from 0.
     */
    public long getTopStamp() {
        return topStamp;
    }

    public void setTopStamp(long topStamp) {
        this.topStamp = topStamp;
    }

    public String getLoginImUserId() {
        return loginImUserId;
    }

    public void setLoginImUserId(String loginImUserId) {
        this.loginImUserId = loginImUserId;
    }

    /**
     * Unlike the constructed case, where it is always 0 or 1, this is null on an instance made
     * with the no-argument constructor until it is set.
     */
    public Integer getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(Integer topFlag) {
        this.topFlag = topFlag;
    }
}
