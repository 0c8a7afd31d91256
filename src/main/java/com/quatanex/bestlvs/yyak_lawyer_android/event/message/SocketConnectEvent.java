/*
 * Carries no data; its type alone is the signal to subscribers.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

/**
 * WebSocket 连接成功
 */
public class SocketConnectEvent {
    public SocketConnectEvent() {
    }
}
