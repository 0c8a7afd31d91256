/*
 * Fills rows of the trial progress list with each entry's date and name. It then shows exactly one
 * of two blocks: the amend block when the entry is editable, otherwise its alternative.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;

import java.util.List;

public class DispositionTrialAdapter extends BaseQuickAdapter<DispositionTrialCaseEntity.DataBean.TrialBean,BaseViewHolder> {
    public DispositionTrialAdapter(List<DispositionTrialCaseEntity.DataBean.TrialBean> data) {
        super(R.layout.item_disposition_evolve_view , data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DispositionTrialCaseEntity.DataBean.TrialBean item) {
        helper.setText(R.id.tv_date,item.getDate());
        helper.setText(R.id.tv_name,item.getName());
        LinearLayout ll_amend=helper.getView(R.id.ll_amend);
        LinearLayout no_ll_amend=helper.getView(R.id.no_ll_amend);
        // Each branch sets the two blocks to opposite states. A recycled row therefore never shows
        // both or neither, whatever state it held for its previous item.
        if(item.isCanEdit()){
            ll_amend.setVisibility(View.VISIBLE);
            no_ll_amend.setVisibility(View.GONE);
        }else {
            ll_amend.setVisibility(View.GONE);
            no_ll_amend.setVisibility(View.VISIBLE);
        }
    }
}
