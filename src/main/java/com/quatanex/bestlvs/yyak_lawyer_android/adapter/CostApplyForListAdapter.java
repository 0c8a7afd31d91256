/*
 * Binds each cost-application record into one list row: its code, its total amount formatted by
 * MoneyUtils with a currency suffix, its apply date and its payment target as labelled text, plus
 * a status label. The status label's text color is chosen from the status code. The adapter keeps
 * no state of its own, and BaseQuickAdapter calls convert for every row it binds.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseApplyForListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class CostApplyForListAdapter extends BaseQuickAdapter<CaseApplyForListEntity.DataBean, BaseViewHolder> {
    public CostApplyForListAdapter(List<CaseApplyForListEntity.DataBean> data){
        super(R.layout.item_cost_apply_for_list_view,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseApplyForListEntity.DataBean item) {
        helper.setText(R.id.tv_cushionCode,"申请号:"+item.getCushionCode());
        helper.setText(R.id.tv_totalAmount,"申请金额:"+ MoneyUtils.formatMoneyDip(item.getTotalAmount())+"元");
        helper.setText(R.id.tv_applyDt,"申请日期："+item.getApplyDt());
        String statusName = item.getStatusName();
        String status = item.getStatus();
        TextView statusNameTv = helper.getView(R.id.item_statusName);

        // Status codes "R" and "F" each get their own color and "E" and "A" share one. Any other
        // code, including null, falls through to the default color; equals is called on the
        // literal, so a null status cannot throw.
        if ("R".equals(status)){
            statusNameTv.setTextColor(Color.parseColor("#F13A5C"));
        }else if ("F".equals(status)){
            statusNameTv.setTextColor(Color.parseColor("#41CC8B"));
        }else if ("E".equals(status) || "A".equals(status)){
            statusNameTv.setTextColor(Color.parseColor("#FF9900"));
        }else {
            statusNameTv.setTextColor(Color.parseColor("#3480E2"));
        }
        statusNameTv.setText(statusName);
        helper.setText(R.id.tv_paymentObj,"支付对象："+item.getPaymentObj());
    }
}
