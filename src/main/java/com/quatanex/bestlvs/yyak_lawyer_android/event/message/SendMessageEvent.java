package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

/**
 * 发送一条消息; msg is the message JSON handed to the WebSocket.
 */
public class SendMessageEvent {
    /**
     * This is fixed at construction. The event neither parses nor checks the JSON.
     */
    private String msg;

    public SendMessageEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
