/*
 * Shows the payment breakdown, one line per cost. The cost type name goes on the left and the
 * amount, formatted by MoneyUtils.formatMoneyDip, goes on the right with the suffix "元".
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayTypeBean;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

/**
 - Description: 支付详情
 */
public class PayDetailListAdapter extends BaseQuickAdapter<PayTypeBean, BaseViewHolder> {

    public PayDetailListAdapter(List<PayTypeBean> data) {
        super(R.layout.item_pay_detail_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {
        // The check is on costType, but costTypeName is what gets displayed. The name is written
        // only when the type is non-empty and is not the literal text "null".
        if (!TextUtils.isEmpty(item.getCostType()) && !item.getCostType().equals("null")) {
            helper.setText(R.id.item_tv_left, item.getCostTypeName());
        }
        // The amount is written on every bind, whatever the cost type.
        helper.setText(R.id.item_tv_right, MoneyUtils.formatMoneyDip(item.getAmount()) + "元");



    }
}
