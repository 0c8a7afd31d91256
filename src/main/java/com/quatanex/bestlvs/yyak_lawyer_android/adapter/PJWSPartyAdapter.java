/*
 * Lists the parties of one judgment document as numbered rows with name, role and that party's
 * judgment result. PanJueWenShuJudgeListAdapter nests it inside each document card.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

/**
 - Description:  当事人
 */
public class PJWSPartyAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.Party, BaseViewHolder> {

    public PJWSPartyAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.Party> data) {
        super(R.layout.item_panjuewenshu_party_list_view, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc.Party item) {
        // The number is the row position plus one, so the second party reads "当事人2". An empty
        // field leaves that view's current text in place.
        helper.setText(R.id.tv_position, "当事人" + (helper.getAdapterPosition() + 1));
        if (!TextUtils.isEmpty(item.getpName())) {
            helper.setText(R.id.tv_pName, item.getpName());
        }
        if (!TextUtils.isEmpty(item.getpRole())) {
            helper.setText(R.id.tv_role, item.getpRole());
        }
        if (!TextUtils.isEmpty(item.getPartyJudgeResult())) {
            helper.setText(R.id.tv_partyJudgeResult,
                    item.getPartyJudgeResult());
        }
    }
}
