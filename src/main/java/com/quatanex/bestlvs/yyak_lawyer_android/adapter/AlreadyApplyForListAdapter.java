/*
 * Adapter that binds commission application rows: code, apply date, a status text and one action
 * button whose look and label depend on review and invoice state. Unconfirmed rows show a
 * pending-review label with a yellow details button. Confirmed rows show the formatted total in
 * yuan and an invoice action.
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

public class AlreadyApplyForListAdapter extends BaseQuickAdapter<CommissionListEntity.DataBean.RecordsBean, BaseViewHolder> {


    public AlreadyApplyForListAdapter(List<CommissionListEntity.DataBean.RecordsBean> data) {
        super(R.layout.item_commission_already_apply_for_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionListEntity.DataBean.RecordsBean item) {
        helper.setText(R.id.item_tv_commissionCode, "申请号:" + item.getCommissionCode());
        helper.setText(R.id.item_tv_applyDt, "申请日期:" + item.getApplyDt());
        String applyStatus = item.getApplyStatus();
        boolean uInvoiceId = item.isHaveInvoiceInfo();//是否上传发票
        // Every branch below sets both the text color and the button background, because recycled
        // view holders keep whatever an earlier row set.
        TextView item_tv_applyStatus_name = helper.getView(R.id.item_tv_applyStatus_name);
        TextView item_btn_ = helper.getView(R.id.item_btn_);
        // isConfirmFlg controls every branch: false means the row is still under review, and no
        // amount is shown.
        if(item.isConfirmFlg()) {
            //如果上传了发票
            if (uInvoiceId) {
                // With an invoice, status D offers editing it on a green button, and any other
                // status offers viewing it on a blue one. equals is called on applyStatus, so it
                // must not be null here.
                if (applyStatus.equals("D")) {    //状态D 按钮显示 修改发票
                    item_tv_applyStatus_name.setTextColor(Color.parseColor("#1AA48D"));
                    item_tv_applyStatus_name.setText(MoneyUtils.formatMoneyDip(item.getTotalAmount()) + "元");
                    item_btn_.setBackgroundResource(R.drawable.btn_green_bg);
                    item_btn_.setText("修改发票");
                } else {   //其他状态可以查看发票
                    item_tv_applyStatus_name.setTextColor(Color.parseColor("#3480E2"));
                    item_tv_applyStatus_name.setText(MoneyUtils.formatMoneyDip(item.getTotalAmount()) + "元");
                    item_btn_.setBackgroundResource(R.drawable.bt__login_blue);
                    item_btn_.setText("查看发票");
                }
            } else {    //没有上传发票 显示上传发票
                // Confirmed without an invoice: a green button prompts an upload.
                item_tv_applyStatus_name.setTextColor(Color.parseColor("#1AA48D"));
                item_tv_applyStatus_name.setText(MoneyUtils.formatMoneyDip(item.getTotalAmount()) + "元");
                item_btn_.setBackgroundResource(R.drawable.btn_green_bg);
                item_btn_.setText("上传发票");
            }
        }else{
            item_tv_applyStatus_name.setTextColor(Color.parseColor("#FF9900"));
            item_tv_applyStatus_name.setText("佣金审核中...");
            item_btn_.setBackgroundResource(R.drawable.btn_yellow_bg);
            item_btn_.setText("查看详情");
        }

    }
}
