/*
 * Lists the lawyers of one judgment document as numbered rows with name, office and stance.
 * PanJueWenShuJudgeListAdapter uses it as a nested list inside each document card.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

/**
 - Description:  律师
 */
public class PJWSLawyersAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.LawYer, BaseViewHolder> {
    public PJWSLawyersAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.LawYer> data) {
        super(R.layout.item_panjuewenshu_lawyers_list_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.LawYer item) {
        // The number is the row position plus one, so the first lawyer reads "律师1". An empty name,
        // office or stance leaves that view's current text in place.
        helper.setText(R.id.tv_position, "律师" + (helper.getAdapterPosition() + 1));
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_name, item.getName());
        }
        if (!TextUtils.isEmpty(item.getOffice())) {
            helper.setText(R.id.tv_office, item.getOffice());
        }
        if (!TextUtils.isEmpty(item.getStance())) {
            helper.setText(R.id.tv_stance, item.getStance());
        }
    }
}
