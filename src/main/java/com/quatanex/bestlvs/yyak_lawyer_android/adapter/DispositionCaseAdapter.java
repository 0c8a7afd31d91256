/*
 * Binds each case record into a row with its name, a labelled case number, and the apply and
 * assign dates, each followed by a suffix word. It also shows the amount formatted by
 * MoneyUtils.formatMoneyDipHasShort and the names of the signing and legal statuses.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class DispositionCaseAdapter extends BaseQuickAdapter<DispositionCaseEntity.DataBean.RecordsBean, BaseViewHolder> {
    public DispositionCaseAdapter(List<DispositionCaseEntity.DataBean.RecordsBean> data) {
        super(R.layout.item_disposition_case_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DispositionCaseEntity.DataBean.RecordsBean item) {
        helper.setText(R.id.tv_caseName, item.getCaseName());
        helper.setText(R.id.tv_caseNo, "案件号:" + item.getCaseNo());
        helper.setText(R.id.tv_applyDt, item.getApplyDt() + " 申领");
        helper.setText(R.id.item_amount, MoneyUtils.formatMoneyDipHasShort(item.getAmount()) + "元");
        helper.setText(R.id.item_releaseDt, item.getAssignDt() + " 指派");
        // Concatenating with an empty string turns a null status name into the text "null" instead
        // of passing null to setText.
        helper.setText(R.id.item_signStatusName, "" + item.getSignStatusName());
        helper.setText(R.id.item_lawStatusName, "" + item.getLawStatusName());
    }
}
