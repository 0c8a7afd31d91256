/*
 * Wraps one PayTypeBean reference and hands it back to the receiver through a public field.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayTypeBean;

/**
 * 此事件为，选择payType的信息，然后传点击信息回原来页面
 */
public class ToCostDetailPayTypeEvent {
    public PayTypeBean payTypeBean;
    public ToCostDetailPayTypeEvent(PayTypeBean payTypeBean){
        this.payTypeBean = payTypeBean;
    }
}
