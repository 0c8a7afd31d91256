/*
 * Carries a position together with a show flag, both set in the constructor and read as public
 * fields.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

/**
 * 传回Fragment（或Activity）布局adapter中点击的位置,以及记录该点击位置是否显示的数据状态
 */

public class ShowPositionEvent {

    public int position;
    public boolean isShow;
    public ShowPositionEvent(int position, boolean isShow){
        this.position = position;
        this.isShow = isShow;
    }
}
