/*
 * Carries two int positions, set together in the constructor; neither one is range-checked here.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

public class DeleteFeiYongEvent {

    public int position;
    public int position2;

    public DeleteFeiYongEvent(int position,int position2){
        this.position=position;
        this.position2=position2;
    }
}
