/*
 * Lists the parties of a case process step in item_pary_two_view rows, showing each party's role
 * and name plus a numbered label.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class CaseLiuChengPartyAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess.Party, BaseViewHolder> {
    public CaseLiuChengPartyAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess.Party> partyList) {
        super(R.layout.item_pary_two_view, partyList);
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess.Party item) {
        // Role and name are written only when non-empty. Otherwise the view keeps whatever text it
        // already held.
        if (!TextUtils.isEmpty(item.getpRole())) {
            helper.setText(R.id.tv_role, item.getpRole());
        }
        if (!TextUtils.isEmpty(item.getpName())) {
            helper.setText(R.id.tv_pName, item.getpName());
        }
        // The label is a fixed prefix followed by the 1-based adapter position, so the row at
        // position 0 gets 1.
        helper.setText(R.id.tv_position, "当事人" + (helper.getAdapterPosition() + 1));
    }

}
