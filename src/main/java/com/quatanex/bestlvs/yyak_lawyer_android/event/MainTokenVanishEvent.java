/*
 * Marker event with no data; its type is the entire message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 当Token失效，通知Activity切换到登录界面
 */

public class MainTokenVanishEvent {

    public MainTokenVanishEvent(){
    }
}
