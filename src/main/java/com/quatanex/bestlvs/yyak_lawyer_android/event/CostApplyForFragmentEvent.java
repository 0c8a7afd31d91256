/*
 * Marker event without fields; only its type matters to receivers.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 回款
 */
public class CostApplyForFragmentEvent {

    public CostApplyForFragmentEvent(){    }

}
