/*
 * Binds each judicial query record into a row that shows the name, order id and amount with
 * prefixed labels. The status text, its colour and the action label are picked from the pay and
 * order status codes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialFindRecordEntity;

import java.util.List;

/**
 * 司法查询记录：查询对象、订单号、金额和支付状态。点行由查询记录页处理（已支付看结果，未支付去支付）。
 */
public class JudicialFindRecordAdapter extends BaseQuickAdapter<JudicialFindRecordEntity.DataBean, BaseViewHolder> {

    public JudicialFindRecordAdapter(List<JudicialFindRecordEntity.DataBean> data) {
        super(R.layout.item_judicial_find_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialFindRecordEntity.DataBean item) {
        helper.setText(R.id.tv_name, "查询对象：" + item.getName());
        helper.setText(R.id.tv_orderId, "订单号：" + item.getOrderId());
        // The amount is printed as the string form of whatever getAmount returns, with no rounding
        // or formatting.
        helper.setText(R.id.tv_amount, "金额：¥" + item.getAmount());
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvAction = helper.getView(R.id.tv_action);
        // 与查询记录页点击时的判断一致：S 已支付；U 且订单 C 为已关闭；其余 U 待支付；其它为支付失败
        String payStatusCode = item.getPayStatusCode();
        // The checks run in order, so an S record counts as paid whatever its order status is. A
        // null or unknown pay code ends in the payment-failed branch.
        if ("S".equals(payStatusCode)) {
            tvStatus.setText("已支付");
            tvStatus.setTextColor(Color.parseColor("#0D70E2"));
            tvAction.setText("查询详情");
        } else if ("U".equals(payStatusCode) && "C".equals(item.getOrderStatusCode())) {
            tvStatus.setText("订单关闭");
            tvStatus.setTextColor(Color.parseColor("#999999"));
            // A closed order gets an empty action label, so no action is offered on that row.
            tvAction.setText("");
        } else if ("U".equals(payStatusCode)) {
            tvStatus.setText("等待支付中...");
            tvStatus.setTextColor(Color.parseColor("#F13A5C"));
            tvAction.setText("去支付");
        } else {
            tvStatus.setText("支付失败");
            tvStatus.setTextColor(Color.parseColor("#F13A5C"));
            tvAction.setText("重新支付");
        }
    }
}
