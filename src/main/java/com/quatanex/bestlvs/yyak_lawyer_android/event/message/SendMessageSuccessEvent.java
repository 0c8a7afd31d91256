package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

/**
 * 消息发送结果, for the message with this timestamp: success true when the server confirmed it,
 * false when it could not be sent.
 */
public class SendMessageSuccessEvent {
    /**
     * This is the only key to the message, so two messages with the same timestamp cannot be told
     * apart.
     */
    public long timestamp;
    public boolean success;

    public SendMessageSuccessEvent(long timestamp, boolean success) {
        this.timestamp = timestamp;
        this.success = success;
    }
}
