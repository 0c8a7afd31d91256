/*
 * Marker event without fields; receivers act on its type only.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 完成dialog，传递跳转,返回
 */

public class DialogCasePondFinishEvent {
    public DialogCasePondFinishEvent(){}
}
