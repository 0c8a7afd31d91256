/*
 * Lists court hearing notices, filling six labelled fields per notice and a nested list of
 * parties. The adapter holds two lists: the one shown and data2. change swaps them, so calling it
 * twice restores the first list, and it does nothing while data2 is null. Each bind builds a fresh
 * PartyAdapter for the notice's parties, or hides the nested list when there are none.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

/**
 * 开庭公告：案号、案由、法院、法庭、开庭日期、承办法官，以及当事人列表。
 * change() 在显示的列表（收起时只有第一条）与 data2（全部）之间切换，再调一次恢复。
 */
public class KTGGListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt, BaseViewHolder> {
    /**
     * The list that is not on screen; after each change it holds the list that was shown before.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> data2;
    private Context context;

    public void change() {
        if (data2 != null) {
            // The shown list is read before setNewData replaces it, so that it can become the
            // hidden one.
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> shown = getData();
            setNewData(data2);
            data2 = shown;
        }
    }

    /**
     * Replaces only the hidden list; the shown one is untouched until the next change.
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> data2) {
        this.data2 = data2;
    }

    public KTGGListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt> data2, Context context) {
        super(R.layout.item_ktgg_list_view, data);
        this.data2 = data2;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeCourt item) {
        helper.setText(R.id.tv_caseNo, "案号：" + text(item.getCaseNo()));
        helper.setText(R.id.tv_caseCause, "案由：" + text(item.getCaseCause()));
        helper.setText(R.id.tv_court, "法院：" + text(item.getCourt()));
        helper.setText(R.id.tv_courtroom, "法庭：" + text(item.getCourtroom()));
        helper.setText(R.id.tv_hearingDate, "开庭日期：" + text(item.getHearingDate()));
        helper.setText(R.id.tv_judge, "承办法官：" + text(item.getJudge()));
        // 每次绑定都换新的当事人列表，复用的行不会留着上一条的当事人
        List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt.Party> party = item.getParty();
        RecyclerView rv = helper.getView(R.id.rv);
        if (party == null || party.isEmpty()) {
            rv.setVisibility(View.GONE);
            return;
        }
        rv.setVisibility(View.VISIBLE);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new PartyAdapter(party));
    }

    /**
     * Null and empty strings both show as a dash, so no field prints the word null.
     */
    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    /**
     * 开庭公告的当事人：序号、角色、名称（与案件流程当事人同一行布局）。
     */
    private static class PartyAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt.Party, BaseViewHolder> {
        PartyAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourt.Party> data) {
            super(R.layout.item_pary_two_view, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeCourt.Party item) {
            // Parties are numbered from 1 by their position in the nested list, so the third party
            // reads 当事人3.
            helper.setText(R.id.tv_position, "当事人" + (helper.getAdapterPosition() + 1));
            helper.setText(R.id.tv_role, text(item.getpRole()));
            helper.setText(R.id.tv_pName, text(item.getpName()));
        }
    }
}
