/*
 * Carries no data; its type alone is the signal to subscribers.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

/**
 * 收到系统广播消息，刷新系统消息
 */
public class SystemMessageEvent {
    public SystemMessageEvent() {
    }
}
