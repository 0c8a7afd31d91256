/*
 * Declares the local database operations for chat data. These cover message history, conversation
 * list rows, system messages, group members, address book entries and file records. One overloaded
 * insertUserMessage writes each entity type. Most list, count and delete calls for conversations
 * and system messages are scoped by loginImUserId, so only the given account's rows are touched.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.room;

import java.util.List;

/**
 * @packageName com.quatanex.bestlvs.yyak_lawyer_android.room
 * @description 消息相关数据库操作
 */
public interface UserMessageDao {
    /**
     * Five insertUserMessage overloads differ only by varargs element type, so the argument's
     * entity type picks the table. A bare null argument is ambiguous and will not compile.
     */
    void insertUserMessage(RoomGroupMemberEntity... info);

    void deleteAll();

    void deleteGroupMember(String sessionId);

    void deleteListAll(String loginImUserId);

    List<RoomAddressBookEntity> getBookLikeEntity(String keyword);

    List<RoomAddressBookEntity> getBookListEntity();

    List<RoomFileEntity> getFileAllEntity();

    List<RoomGroupMemberEntity> getGroupAllEntity();

    List<RoomGroupMemberEntity> getGroupMember(String sessionId);

    List<RoomUserMessageEntity> getHistoryEntity(String sessionId, int page);

    /**
     * The overload below adds an id argument to narrow the same sessionId and timeStamp lookup.
     */
    List<RoomUserMessageEntity> getHistoryTimeStampEntity(String sessionId, String timeStamp);

    List<RoomUserMessageEntity> getHistoryTimeStampEntity(String sessionId, String timeStamp, long id);

    RoomSystemMsgEntity getLastedSystemListEntity(String loginImUserId);

    List<RoomMessageListEntity> getListAllEntity(String loginImUserId);

    List<RoomMessageListEntity> getListLastMessage(String sessionId);

    List<RoomMessageListEntity> getListLikeEntity(String keyword);

    List<RoomMessageListEntity> getListSessionIdName(String loginImUserId);

    List<RoomUserMessageEntity> getMessageAllEntity();

    List<RoomSystemMsgEntity> getPageListEntity(String loginImUserId, int page);

    List<RoomSystemMsgEntity> getSystemListEntity(String loginImUserId);

    List<RoomSystemMsgEntity> getSystemMsgIdEntity(String messageId);

    /**
     * Returns a primitive int, so callers get a count rather than a nullable value.
     */
    int getUnreadMessageCount(String loginImUserId);

    int getUnreadSystemMessageCount(String loginImUserId);

    void insertSystemMessage(RoomSystemMsgEntity... info);

    void insertUserMessage(RoomAddressBookEntity... info);

    void insertUserMessage(RoomFileEntity... info);

    void insertUserMessage(RoomMessageListEntity... info);

    void insertUserMessage(RoomUserMessageEntity... info);

    void updateFileStatus(String messageId, String fileId, int status);

    void updateMessage(String sessionId, String messageId, int status, String text);

    void updateMessage(String sessionId, String messageId, long timeStamp, int status);

    /**
     * Takes the same fields the RoomMessageListEntity item constructor fills, but sessionType,
     * offReadCount and topFlag are primitive int. Passing a null Integer from an entity getter
     * throws NullPointerException on unboxing before the call is made.
     */
    void updateMessageLit(String employeeCode, String chatTarget, String company, String sessionId, String sessionName,
            int sessionType, String lastMessage, long lastMessageDate, int offReadCount,
            String toppingDate, String lastMessageTime, String loginImUserId, int topFlag);

    void updateReadFlag(String sessionId);
}
