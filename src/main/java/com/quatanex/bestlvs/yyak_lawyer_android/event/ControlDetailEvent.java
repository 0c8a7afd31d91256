/*
 * Carries the id of one contract to subscribers of this event type.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 合同交底
 */

public class ControlDetailEvent {
    public String contractId;
    public ControlDetailEvent(String contractId){

        this.contractId=contractId;

    }
}
