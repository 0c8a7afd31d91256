/*
 * Shows each progress entry's date and name, and uses isCanEdit to pick which of two alternative
 * layouts is visible: ll_amend when the entry can be edited, no_ll_amend otherwise.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;

import java.util.List;

public class DispositionEvolveAdapter extends BaseQuickAdapter<DispositionEvolveEntity.DataBean, BaseViewHolder> {
    public DispositionEvolveAdapter(List<DispositionEvolveEntity.DataBean> data) {
        super(R.layout.item_disposition_evolve_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DispositionEvolveEntity.DataBean item) {
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_name, item.getName());
        LinearLayout ll_amend = helper.getView(R.id.ll_amend);
        LinearLayout no_ll_amend = helper.getView(R.id.no_ll_amend);
        // Each branch sets both visibilities because the row view may be recycled from an entry
        // with the opposite flag; this way exactly one of the two layouts is shown.
        if (item.isCanEdit()){
            ll_amend.setVisibility(View.VISIBLE);
            no_ll_amend .setVisibility(View.GONE);
        }else {
            ll_amend.setVisibility(View.GONE);
            no_ll_amend .setVisibility(View.VISIBLE);
        }
    }
}
