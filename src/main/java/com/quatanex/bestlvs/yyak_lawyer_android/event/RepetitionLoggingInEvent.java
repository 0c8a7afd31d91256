/*
 * Marker event with no data; only its type is meaningful.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 已登陆重复登陆事件，当前页取登陆界面前最邻近Activity
 */

public class RepetitionLoggingInEvent {

    public RepetitionLoggingInEvent(){
    }
}
