/*
 * Shows the fixed fee entries of one case as rows in a nested RecyclerView, each row giving the
 * phase and the amount formatted by MoneyUtils.formatMoneyDip.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class CommissionFixedFeeDetailListAdapter extends BaseQuickAdapter<CommissionContractListEntity.DataBean.CaseDetailListBean.FixedFeeDetailListBean, BaseViewHolder> {
    /**
     * Uses the item_commission_fixed_fee row layout, with data being the case's fixed fee list.
     */
    public CommissionFixedFeeDetailListAdapter(List<CommissionContractListEntity.DataBean.CaseDetailListBean.FixedFeeDetailListBean> data) {
        super(R.layout.item_commission_fixed_fee, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionContractListEntity.DataBean.CaseDetailListBean.FixedFeeDetailListBean item) {

        // Rows alternate by adapter position: positions 0, 2 and 4 get #F9F9F9, and 1, 3 and 5 get
        // white. Both branches set a color because row views are reused.
        if (helper.getAdapterPosition() % 2 == 0) {
            helper.getView(R.id.ll_row).setBackgroundColor(Color.parseColor("#F9F9F9"));
        }else{
            helper.getView(R.id.ll_row).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        helper.setText(R.id.tv_item_phase, "" + item.getPhase());
        helper.setText(R.id.tv_item_amount, MoneyUtils.formatMoneyDip(item.getAmount().toString()));
    }
}
