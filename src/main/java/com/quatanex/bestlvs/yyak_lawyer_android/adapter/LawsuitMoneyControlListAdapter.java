/*
 * Binds one fund-application record per row of a BaseQuickAdapter list. It fills
 * item_lawsuit_money_control_list_view with labelled code, amount, date and payee text, and
 * colours the status label by the record's status code.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawsuitMoneyControlEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class LawsuitMoneyControlListAdapter extends BaseQuickAdapter<LawsuitMoneyControlEntity.DataBean, BaseViewHolder> {

    public LawsuitMoneyControlListAdapter(List<LawsuitMoneyControlEntity.DataBean> data) {
        super(R.layout.item_lawsuit_money_control_list_view, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, LawsuitMoneyControlEntity.DataBean item) {

        helper.setText(R.id.tv_cushionCode,"申请号:"+item.getCushionCode());//申请号
        // The amount is passed through MoneyUtils.formatMoneyDip before the yuan suffix is added;
        // the other fields are concatenated as they are.
        helper.setText(R.id.tv_totalAmount,"申请金额:"+ MoneyUtils.formatMoneyDip(item.getTotalAmount())+"元");//申请金额
        helper.setText(R.id.tv_applyDt,"申请日期:"+item.getApplyDt());// 申请日期
        TextView view = helper.getView(R.id.tv_statusName);
                view.setText(item.getStatusName());// 状态名称 (通过状态颜色不同)
        helper.setText(R.id.tv_paymentObj,"支付对象:"+item.getPaymentObj());// 支付对象
        String status = item.getStatus();
        // The literal is on the left of each equals call, so a null status falls through to the
        // final else and gets the default colour, as does any code other than R, F, E or A.
        if ("R".equals(status)) {
            // 红色
            view.setTextColor(Color.parseColor("#F13A5C"));
        } else if ("F".equals(status)) {
            // 绿色
            view.setTextColor(Color.parseColor("#41CC8B"));
        } else if ("E".equals(status)|| "A".equals(status)) {
            // 黄色
            view.setTextColor(Color.parseColor("#FF9900"));
        } else {
            // 其他 (蓝色)
            view.setTextColor(Color.parseColor("#3480E2"));
        }

    }
}
