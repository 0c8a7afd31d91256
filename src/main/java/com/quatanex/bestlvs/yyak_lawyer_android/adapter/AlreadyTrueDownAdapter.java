/*
 * Adapter that binds rows of rejected commission applications, showing the application code, the
 * reject reason and the apply date, each after a fixed label.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;

import java.util.List;

public class AlreadyTrueDownAdapter extends BaseQuickAdapter<CommissionListEntity.DataBean.RecordsBean, BaseViewHolder> {


    public AlreadyTrueDownAdapter(List<CommissionListEntity.DataBean.RecordsBean> data) {
        super(R.layout.item_already_true_down_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionListEntity.DataBean.RecordsBean item) {
        // Values are concatenated into their labels, so a null field shows as the text null.
        helper.setText(R.id.item_tv_commissionCode, "申请号:" + item.getCommissionCode());
        helper.setText(R.id.item_tv_applyDt, "驳回原因：" + item.getRejectReason());
        helper.setText(R.id.tv_time, "申请日期：" + item.getApplyDt());
    }
}
