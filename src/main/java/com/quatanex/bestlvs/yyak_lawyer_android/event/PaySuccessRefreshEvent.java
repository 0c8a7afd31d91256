/*
 * Marker event with no fields; posting it is the whole signal.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 支付成功刷新页面
 */

public class PaySuccessRefreshEvent {

    public PaySuccessRefreshEvent() {

    }
}
