/*
 * Carries one int position. No range check is made, so receivers should bound it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 传回Fragment（或Activity）布局adapter中点击的位置
 */

public class PositionEvent {

    public int position;
    public PositionEvent(int position){
        this.position = position;
    }
}
