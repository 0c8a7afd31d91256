/*
 * Carries a list of case records. It keeps the caller's list reference, so later changes to that
 * list show through this event.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.event;

import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;

import java.util.List;

/**
 * 诉讼金额选择案件
 */

public class LawsuitSelectCaseEvent {

    public List<DispositionCaseEntity.DataBean.RecordsBean> list;

    public LawsuitSelectCaseEvent(List<DispositionCaseEntity.DataBean.RecordsBean> list) {
        this.list = list;
    }
}
