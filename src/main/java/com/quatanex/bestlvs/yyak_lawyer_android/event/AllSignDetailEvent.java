/*
 * Carries one string: the constructor stores its contractId argument in the field named url.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class AllSignDetailEvent {
    public String url;
    public AllSignDetailEvent(String contractId){
        this.url= contractId;
    }
}
