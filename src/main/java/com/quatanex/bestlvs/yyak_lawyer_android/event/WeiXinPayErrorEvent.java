/*
 * Marker event with no fields; its type alone signals the outcome.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 微信支付失败
 */

public class WeiXinPayErrorEvent {


    public WeiXinPayErrorEvent(){

    }

}
