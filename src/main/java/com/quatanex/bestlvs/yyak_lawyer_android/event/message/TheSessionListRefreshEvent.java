/*
 * Carries no data; its type alone is the signal to subscribers.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event.message;

/**
 * 服务器要求刷新会话列表
 */
public class TheSessionListRefreshEvent {
    public TheSessionListRefreshEvent() {
    }
}
