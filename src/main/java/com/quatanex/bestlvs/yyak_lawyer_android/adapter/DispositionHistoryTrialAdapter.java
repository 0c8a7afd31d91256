/*
 * Shows each history entry as one text row: a fixed prefix joined to the entry's start date.
 * Nothing else from the entry is displayed.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;

import java.util.List;

public class DispositionHistoryTrialAdapter extends BaseQuickAdapter<DispositionHisCaseEntity.DataBean, BaseViewHolder> {
    public DispositionHistoryTrialAdapter(List<DispositionHisCaseEntity.DataBean> data) {
        super(R.layout.item_disposition_history_view, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DispositionHisCaseEntity.DataBean item) {
        // A null start date appears as the text "null" after the prefix.
        helper.setText(R.id.tv_date, "处置进展_"+item.getStartDt());
    }
}
