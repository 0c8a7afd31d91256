/*
 * Lists the judges of one judgment document as numbered rows with name and role.
 * PanJueWenShuJudgeListAdapter sets it as a nested list inside each document card.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

/**
 - Description: 法官
 */
public class PJWSJudgeAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.Judge, BaseViewHolder> {
    public PJWSJudgeAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.Judge> data) {
        super(R.layout.item_panjuewenshu_judge_list_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.Judge item) {
        // The number is the row position plus one, so the third judge reads "法官3". An empty name
        // or role leaves that view's text unchanged.
        helper.setText(R.id.tv_position, "法官" + (helper.getAdapterPosition() + 1));
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_name, item.getName());
        }
        if (!TextUtils.isEmpty(item.getRole())) {
            helper.setText(R.id.tv_role, item.getRole());
        }
    }


}
