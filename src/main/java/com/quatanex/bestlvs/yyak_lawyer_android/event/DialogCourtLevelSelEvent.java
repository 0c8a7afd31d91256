/*
 * Wraps one selected court level item. The item is passed to the constructor or set later with
 * setItem, and the no-argument constructor leaves it null until then.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;

public class DialogCourtLevelSelEvent {
    private CourtLevelListEntity.DataBean item;
    private int position;

    public CourtLevelListEntity.DataBean getItem() {
        return item;
    }

    public void setItem(CourtLevelListEntity.DataBean item) {
        this.item = item;
    }

    public DialogCourtLevelSelEvent(CourtLevelListEntity.DataBean item) {
        this.item = item;
    }

    public DialogCourtLevelSelEvent() {

    }

}
