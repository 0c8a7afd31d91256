/*
 * Marker event without data; receivers act on its arrival only.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 微信支付成功刷新页面
 */
public class WeiXinPaySuccessEvent {

    public WeiXinPaySuccessEvent(){

    }

}
