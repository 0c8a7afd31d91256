/*
 * Adapter that binds commission detail rows, each with a case name, a case number, a fixed details
 * button and a status text. It holds a second list that change swaps with the displayed one. The
 * public flag decides whether rows show an amount or a pending-review label.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class AlreadyApplyForDetailListAdapter extends BaseQuickAdapter<CommissionListEntity.DataBean.RecordsBean.DetailListBean, BaseViewHolder> {
    public boolean flag;

    /**
     * Swaps the shown data with data2, using data3 as a temporary. With list A shown and B in
     * data2, one call shows B and keeps A, and a second call restores A. Nothing happens when
     * data2 is null.
     */
    public void change() {
        if (data2 != null) {
            data3 = getData();
            setNewData(data2);
            data2 = data3;
        }
    }

    private List<CommissionListEntity.DataBean.RecordsBean.DetailListBean> data2;
    private List<CommissionListEntity.DataBean.RecordsBean.DetailListBean> data3;

    public AlreadyApplyForDetailListAdapter(List<CommissionListEntity.DataBean.RecordsBean.DetailListBean> data, List<CommissionListEntity.DataBean.RecordsBean.DetailListBean> data2) {
        super(R.layout.item_commission_already_apply_for_view, data);
        // Held aside until change swaps it into the display.
        this.data2 = data2;

    }

    private double totalAmount;

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionListEntity.DataBean.RecordsBean.DetailListBean item) {
        // Concatenating with an empty string turns a null case name into the text null instead of
        // failing.
        helper.setText(R.id.item_tv_commissionCode, "" + item.getCaseName());
        helper.setText(R.id.item_tv_applyDt, "案件号:" + item.getCaseNo());
        TextView item_tv_applyStatus_name = helper.getView(R.id.item_tv_applyStatus_name);
        TextView item_btn_ = helper.getView(R.id.item_btn_);

        item_btn_.setBackgroundResource(R.drawable.bt__login_blue);
        item_btn_.setText("查看详情");
        // flag is read at bind time, so a change applies only to rows bound afterwards.
        if (flag) {
            item_tv_applyStatus_name.setTextColor(Color.parseColor("#1AA48D"));
            // A null total shows 0 yuan instead of a formatted amount.
            if (item.getApplyAmountTotal() != null) {
                item_tv_applyStatus_name.setText(MoneyUtils.formatMoneyDip(item.getApplyAmountTotal()) + "元");
            } else {
                item_tv_applyStatus_name.setText("0" + "元");
            }
        }else {
            item_tv_applyStatus_name.setTextColor(Color.parseColor("#FF9900"));
            item_tv_applyStatus_name.setText("佣金审核中...");
        }

    }
}
