/*
 * Binds each trial entry into a row of the disposition history detail list. The library inflates
 * the row layout passed to the constructor and calls convert once per item to fill in the date and
 * name and to show or hide the amend block.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;

import java.util.List;

public class DispositionHistoryTrialDetailAdapter extends BaseQuickAdapter<DispositionTrialCaseEntity.DataBean.TrialBean,BaseViewHolder> {
    public DispositionHistoryTrialDetailAdapter(List<DispositionTrialCaseEntity.DataBean.TrialBean> data) {
        super(R.layout.item_disposition_history_trial_detail_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DispositionTrialCaseEntity.DataBean.TrialBean item) {
        helper.setText(R.id.tv_date,item.getDate());
        helper.setText(R.id.tv_name,item.getName());
        LinearLayout ll_amend=helper.getView(R.id.ll_amend);
        // Both branches set visibility because rows are recycled. Setting only VISIBLE would leave
        // an amend block showing on a row whose item cannot be edited.
        if(item.isCanEdit()){
            ll_amend.setVisibility(View.VISIBLE);
        }else {
            ll_amend.setVisibility(View.GONE);
        }
    }
}
