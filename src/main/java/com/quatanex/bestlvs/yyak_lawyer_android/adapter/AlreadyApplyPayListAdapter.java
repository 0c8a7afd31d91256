/*
 * Adapter that binds paid commission rows with the application code, the total formatted through
 * MoneyUtils with a yuan suffix, and the payment date.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class AlreadyApplyPayListAdapter extends BaseQuickAdapter<CommissionListEntity.DataBean.RecordsBean, BaseViewHolder> {

    public AlreadyApplyPayListAdapter(List<CommissionListEntity.DataBean.RecordsBean> data) {
        super(R.layout.item_already_pay_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionListEntity.DataBean.RecordsBean item) {
        helper.setText(R.id.tv_code, "申请号:" + item.getCommissionCode());
        // The amount comes from getTotalAmount, the same total the application list shows once
        // confirmed.
        helper.setText(R.id.tv_money, MoneyUtils.formatMoneyDip(item.getTotalAmount()) + "元");
        helper.setText(R.id.tv_data, "结佣日期：" + item.getPaymentDt());
    }
}
