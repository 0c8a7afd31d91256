/*
 * Marker event with no fields, so receivers react only to its type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 此事件使登录界面关闭
 */
public class AnewLoginEvent {
    public AnewLoginEvent(){}
}
