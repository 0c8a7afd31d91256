/*
 * Binds each judgment document into a card. The card holds fourteen text fields plus three nested
 * lists of judges, lawyers and parties, each drawn by its own adapter from this package. Like
 * MJQKListAdapter, it keeps a second list in data2, and change() swaps the list on screen with the
 * held one. The context serves only to build layout managers for the nested lists.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

/**
 - Description: 判决文书
 */
public class PanJueWenShuJudgeListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc, BaseViewHolder> {

    /**
     * Replaces the held list. It appears only on the next change() call.
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> data2) {
        this.data2 = data2;
    }

    /**
     * The document list not currently shown. After each swap it holds the list that was displayed
     * before.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> data2;


    /**
     * Only a temporary slot used while change() swaps the lists.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> data3;

    /**
     * Used only to create a LinearLayoutManager for each nested list. It is held for as long as
     * the adapter lives.
     */
    private Context context;

    /**
     * data is displayed first. data2 stays aside until change() is called.
     */
    public PanJueWenShuJudgeListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc> data2,Context context) {
        super(R.layout.item_justce_judgement_doc_list_view, data);
        this.data2 = data2;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeJudgementDoc item) {
        // Every text field is set when non-empty and cleared otherwise, so a recycled row keeps no
        // previous document's values.
        if (!TextUtils.isEmpty(item.getCaseNo())) {
            helper.setText(R.id.tv_caseNo, item.getCaseNo());
        } else {
            helper.setText(R.id.tv_caseNo, "");
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        if (!TextUtils.isEmpty(item.getCaseCause())) {
            helper.setText(R.id.tv_caseCause, item.getCaseCause());
        } else {
            helper.setText(R.id.tv_caseCause, "");
        }
        if (!TextUtils.isEmpty(item.getCaseType())) {
            helper.setText(R.id.tv_caseType, item.getCaseType());
        } else {
            helper.setText(R.id.tv_caseType, "");
        }
        if (!TextUtils.isEmpty(item.getCourt())) {
            helper.setText(R.id.tv_court, item.getCourt());
        } else {
            helper.setText(R.id.tv_court, "");
        }
        if (!TextUtils.isEmpty(item.getJudgeDate())) {
            helper.setText(R.id.tv_judgeDate, item.getJudgeDate());
        } else {
            helper.setText(R.id.tv_judgeDate, "");
        }
        if (!TextUtils.isEmpty(item.getTrialProcedure())) {
            helper.setText(R.id.tv_trialProcedure, item.getTrialProcedure());
        } else {
            helper.setText(R.id.tv_trialProcedure, "");
        }
        if (!TextUtils.isEmpty(item.getWriteType())) {
            helper.setText(R.id.tv_writeType, item.getWriteType());
        } else {
            helper.setText(R.id.tv_writeType, "");
        }
        if (!TextUtils.isEmpty(item.getJudgeResult())) {
            helper.setText(R.id.tv_judgeResult, item.getJudgeResult());
        } else {
            helper.setText(R.id.tv_judgeResult, "");
        }
        if (!TextUtils.isEmpty(item.getJudgeResultTag())) {
            helper.setText(R.id.tv_judgeResultTag, item.getJudgeResultTag());
        } else {
            helper.setText(R.id.tv_judgeResultTag, "");
        }
        if (!TextUtils.isEmpty(item.getJudgeTotalAmount())) {
            helper.setText(R.id.tv_judgeTotalAmount, item.getJudgeTotalAmount());
        } else {
            helper.setText(R.id.tv_judgeTotalAmount, "");
        }
        if (!TextUtils.isEmpty(item.getPublishDate())) {
            helper.setText(R.id.tv_publishDate, item.getPublishDate());
        } else {
            helper.setText(R.id.tv_publishDate, "");
        }
        if (!TextUtils.isEmpty(item.getCorrelationsCaseNo())) {
            helper.setText(R.id.tv_correlationsCaseNo, item.getCorrelationsCaseNo());
        } else {
            helper.setText(R.id.tv_correlationsCaseNo, "");
        }
        if (!TextUtils.isEmpty(item.getSeriesCaseNo())) {
            helper.setText(R.id.tv_seriesCaseNo, item.getSeriesCaseNo());
        } else {
            helper.setText(R.id.tv_seriesCaseNo, "");
        }
        // Each non-empty nested list gets a new manager and adapter on every bind. Empty or null
        // lists remove the nested adapter.
        if (item.getJudge()!=null&&item.getJudge().size()!=0){
            // For example, a document with two judges gets a new PJWSJudgeAdapter that shows "法官1"
            // and "法官2". Its numbering restarts for each card because it is a separate adapter.
            RecyclerView rv_judge=  helper.getView(R.id.rv_judge);
            rv_judge.setLayoutManager(new LinearLayoutManager(context));
            // The nested adapter receives the item's own judge list directly.
            rv_judge.setAdapter(new PJWSJudgeAdapter(item.getJudge()));
        } else {
            RecyclerView rv_judge=  helper.getView(R.id.rv_judge);
            // Removing the adapter empties the list, so a recycled card does not show the previous
            // document's judges. The layout manager set earlier stays attached.
            rv_judge.setAdapter(null);
        }
        if (item.getLawyers()!=null&&item.getLawyers().size()!=0){
            // Same pattern as the judges: a new manager and PJWSLawyersAdapter for this document's
            // lawyers.
            RecyclerView rv_lawyers=  helper.getView(R.id.rv_lawyers);
            rv_lawyers.setLayoutManager(new LinearLayoutManager(context));
            rv_lawyers.setAdapter(new PJWSLawyersAdapter(item.getLawyers()));
        } else {
            // Removing the adapter keeps a recycled card from showing the previous document's
            // lawyers.
            RecyclerView rv_lawyers=  helper.getView(R.id.rv_lawyers);
            rv_lawyers.setAdapter(null);
        }
        if (item.getParty()!=null&&item.getParty().size()!=0){
            // Same pattern for the parties, drawn by PJWSPartyAdapter with their per-party
            // results.
            RecyclerView rv_party=  helper.getView(R.id.rv_party);
            rv_party.setLayoutManager(new LinearLayoutManager(context));
            rv_party.setAdapter(new PJWSPartyAdapter(item.getParty()));
        } else {
            // Removing the adapter keeps a recycled card from showing the previous document's
            // parties.
            RecyclerView rv_party=  helper.getView(R.id.rv_party);
            rv_party.setAdapter(null);
        }
    }
    /**
     * 更改数据源
     */
    public void change() {
        // Trace: with list A shown and B held, one call shows B and holds A, and the next call
        // restores A. A null data2 makes this a no-op. setNewData refreshes the whole list,
        // including every nested card.
        if(data2!=null){
            data3=getData();
            setNewData(data2);
            data2=data3;
        }
    }
}
