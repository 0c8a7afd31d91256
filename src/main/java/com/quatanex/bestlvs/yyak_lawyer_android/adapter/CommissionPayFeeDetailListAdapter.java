/*
 * Shows the pay fee calculation tiers of one case in a nested RecyclerView. Each row gives the
 * range of received amount the tier covers, then its payment, rate and amount, all passed through
 * MoneyUtils.convMoneyInput.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class CommissionPayFeeDetailListAdapter extends BaseQuickAdapter<CommissionContractListEntity.DataBean.CaseDetailListBean.PayFeeDetailListBean, BaseViewHolder> {
    public CommissionPayFeeDetailListAdapter(List<CommissionContractListEntity.DataBean.CaseDetailListBean.PayFeeDetailListBean> data) {
        super(R.layout.item_commission_pay_fee, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionContractListEntity.DataBean.CaseDetailListBean.PayFeeDetailListBean item) {
        // The range text depends on which bounds exist. Both give "from＜回款金额 ≤to", only a lower
        // bound gives "回款金额＞from", only an upper bound gives "回款金额 ≤to", and neither leaves the
        // text empty. Example: feeFrom 1000 with no feeTo shows 回款金额＞ followed by the converted
        // 1000.
        helper.setText(R.id.tv_item_payment_from_to,
                item.getFeeFrom() != null && item.getFeeTo() != null ?
                        MoneyUtils.convMoneyInput(item.getFeeFrom().toString()) + "＜回款金额 ≤" + MoneyUtils.convMoneyInput(item.getFeeTo().toString()) :
                        item.getFeeFrom() != null && item.getFeeTo() == null
                                ? "回款金额＞" + MoneyUtils.convMoneyInput(item.getFeeFrom()) :
                                item.getFeeFrom() == null && item.getFeeTo() != null
                                        ? "回款金额 ≤" + MoneyUtils.convMoneyInput(item.getFeeTo()) : ""
        );

        // Payment, rate and amount each go through the same converter as the bounds, in that
        // order, into their own text views.
        helper.setText(R.id.tv_item_payment, MoneyUtils.convMoneyInput(item.getPayment()));
        helper.setText(R.id.tv_item_rate, MoneyUtils.convMoneyInput(item.getRate()));
        helper.setText(R.id.tv_item_amount, MoneyUtils.convMoneyInput(item.getAmount()));
    }
}
