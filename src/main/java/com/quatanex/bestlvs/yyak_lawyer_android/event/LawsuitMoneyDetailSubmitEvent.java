/*
 * Marker event without fields; its arrival is the signal.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 诉讼金额 提交按钮
 *
 */

public class LawsuitMoneyDetailSubmitEvent {

    public LawsuitMoneyDetailSubmitEvent() {
    }

}
