/*
 * Shows each entry's payment amount, review status and payment time in item_return_money_view,
 * filled in through BaseQuickAdapter's convert callback for every row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class ReturnMoneyListAdapter  extends BaseQuickAdapter<ReturnMoneyListEntity.DataBean, BaseViewHolder> {
    public ReturnMoneyListAdapter(List<ReturnMoneyListEntity.DataBean> data) {
        super(R.layout.item_return_money_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReturnMoneyListEntity.DataBean item) {
        // The amount is formatted by MoneyUtils.formatMoneyDip and suffixed with the yuan unit 元.
        helper.setText(R.id.item_tv_money, MoneyUtils.formatMoneyDip(item.getPayment()) + "元");
        helper.setText(R.id.item_tv_status, item.getReviewStatus());
        helper.setText(R.id.item_tv_time, item.getPaymentDt());
    }
}
