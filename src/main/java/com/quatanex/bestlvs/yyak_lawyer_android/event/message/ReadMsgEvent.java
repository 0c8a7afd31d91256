package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.MessageEntity;

/**
 * 消息已读/会话状态变化，通知会话列表刷新; messageEntity is the message received (a chat message or a group status change), null when a chat was marked read.
 */
public class ReadMsgEvent {
    /**
     * Check for null before reading it, because a chat marked read carries no message.
     */
    public MessageEntity messageEntity;

    public ReadMsgEvent(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }
}
