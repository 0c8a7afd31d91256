/*
 * Binds one case record per row of a case-selection list. It shows the name, case number, apply
 * and assign dates and a formatted amount, and swaps a check-mark background to match the record's
 * own isSelect flag.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

public class LawsuitSelectCaseListAdapter extends BaseQuickAdapter<DispositionCaseEntity.DataBean.RecordsBean, BaseViewHolder> {
    public LawsuitSelectCaseListAdapter(List<DispositionCaseEntity.DataBean.RecordsBean> data) {
        super(R.layout.item_lawsuit_select_case_list_view, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DispositionCaseEntity.DataBean.RecordsBean item) {
        helper.setText(R.id.tv_caseName,item.getCaseName());//案件名
        helper.setText(R.id.tv_caseNo,"案件号:"+item.getCaseNo());//案件号
        helper.setText(R.id.tv_preStDt,"申领日期:"+item.getApplyDt());// 申领日期
        helper.setText(R.id.tv_assignDt,"指派日期:"+item.getAssignDt());//指派日期
        // Unlike the other fields, the amount has no label prefix; only the formatted number and
        // the yuan suffix are shown.
        helper.setText(R.id.tv_money,MoneyUtils.formatMoneyDip(item.getAmount())+"元");//金额
        ImageView iv_select = helper.getView(R.id.iv_select);
        // Selection state lives on the record, not in the adapter, so whoever toggles isSelect
        // must refresh that row for the image to change. Every bind sets one of the two
        // backgrounds, so a recycled row never keeps the previous item's mark.
        if(item.isSelect){
            iv_select.setBackgroundResource(R.mipmap.ic_select_right);
        }else {
            iv_select.setBackgroundResource(R.mipmap.ic_select_not);
        }

    }
}
