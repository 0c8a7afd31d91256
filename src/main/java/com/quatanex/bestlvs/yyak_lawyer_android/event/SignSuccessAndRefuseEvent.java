/*
 * Marker event without fields; receivers respond to its type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 签署成功
 */

public class SignSuccessAndRefuseEvent {
    public SignSuccessAndRefuseEvent(){

    }
}
