/*
 * Renders each party of a court notice as a numbered block showing name, role, type and served
 * person.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class GYGGPartyListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice.Party, BaseViewHolder> {

    public GYGGPartyListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice.Party> data) {
        super(R.layout.item_party_four_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice.Party item) {
        // getAdapterPosition is 0-based, so the first party is labeled 当事人1 and the second 当事人2.
        helper.setText(R.id.tv_position, "当事人" + (helper.getAdapterPosition() + 1));
        // Fields are written only when non-empty and there is no else branch. An empty field
        // therefore leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(item.getpName())) {
            helper.setText(R.id.tv_pName, item.getpName());
        }
        if (!TextUtils.isEmpty(item.getpRole())) {
            helper.setText(R.id.tv_role, item.getpRole());
        }

        if (!TextUtils.isEmpty(item.getpType())) {
            helper.setText(R.id.tv_pType, item.getpType());
        }
        if (!TextUtils.isEmpty(item.getServePerson())) {
            helper.setText(R.id.tv_servePerson, item.getServePerson());
        }

    }
}
