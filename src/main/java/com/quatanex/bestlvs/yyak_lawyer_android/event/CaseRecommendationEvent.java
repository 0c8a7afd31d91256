/*
 * Marker event without fields; posting it is the whole message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 案件公推，邀请律师
 */

public class CaseRecommendationEvent {
    public CaseRecommendationEvent(){}
}
