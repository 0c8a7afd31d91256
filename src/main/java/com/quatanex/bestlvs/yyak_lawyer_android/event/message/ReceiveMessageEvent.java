/*
 * Holds one received chat message in a public field that is set after construction.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.MessageEntity;

/**
 * 收到一条聊天消息，MainActivity 存入本地数据库
 */
public class ReceiveMessageEvent {
    public MessageEntity messageEntity;
}
