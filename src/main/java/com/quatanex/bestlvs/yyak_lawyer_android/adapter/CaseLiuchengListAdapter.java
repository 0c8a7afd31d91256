/*
 * Binds case-process records into list rows. Each record fills fifteen text fields and a nested
 * vertical list of its parties. The adapter holds two lists: the one it displays and an alternate
 * kept in data2. change() swaps them, so each call flips the rows between the two lists, and
 * setData2 replaces the alternate without touching what is shown. convert resets every field and
 * the nested list on each bind rather than leaving values from a recycled view.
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

public class CaseLiuchengListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess, BaseViewHolder> {
    /**
     * Alternate list that change() swaps in; while it is null, change() does nothing.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> data2;
    private Context context;
    /**
     * Temporary holder used only inside change() to keep the displayed list during the swap.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> data3;

    /**
     * Swaps the displayed list with data2. With A shown and data2 = B, the call shows B and leaves
     * data2 = A, so a second call restores A. The current list is saved first because setNewData
     * replaces what getData() returns.
     */
    public void change() {
        if (data2 == null) {
            return;
        }
        data3 = getData();
        setNewData(data2);
        data2 = data3;
    }

    /**
     * Sets the list that the next change() call will display; the rows on screen stay as they are
     * until then.
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> data2) {
        this.data2 = data2;
    }

    /**
     * data is shown first and data1 becomes the alternate for change(). The context is kept to
     * build the layout manager for the nested party list.
     */
    public CaseLiuchengListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess> data1, Context context) {
        super(R.layout.item_case_liucheng_list_view, data);
        data2 = data1;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess item) {
        // Each field is set when non-empty; an empty or null value clears the text the recycled
        // view already holds.
        if (!TextUtils.isEmpty(item.getCaseNo())) {
            helper.setText(R.id.tv_caseNo, item.getCaseNo());
        } else {
            helper.setText(R.id.tv_caseNo, "");
        }
        if (!TextUtils.isEmpty(item.getCourt())) {
            helper.setText(R.id.tv_court, item.getCourt());
        } else {
            helper.setText(R.id.tv_court, "");
        }
        if (!TextUtils.isEmpty(item.getCaseCause())) {
            helper.setText(R.id.tv_caseCause, item.getCaseCause());
        } else {
            helper.setText(R.id.tv_caseCause, "");
        }
        if (!TextUtils.isEmpty(item.getOrganizer())) {
            helper.setText(R.id.tv_organizer, item.getOrganizer());
        } else {
            helper.setText(R.id.tv_organizer, "");
        }
        if (!TextUtils.isEmpty(item.getJudge())) {
            helper.setText(R.id.tv_judge, item.getJudge());
        } else {
            helper.setText(R.id.tv_judge, "");
        }
        if (!TextUtils.isEmpty(item.getChiefJudge())) {
            helper.setText(R.id.tv_chiefJudge, item.getChiefJudge());
        } else {
            helper.setText(R.id.tv_chiefJudge, "");
        }
        if (!TextUtils.isEmpty(item.getCollegiateBench())) {
            helper.setText(R.id.tv_collegiateBench, item.getCollegiateBench());
        } else {
            helper.setText(R.id.tv_collegiateBench, "");
        }
        if (!TextUtils.isEmpty(item.getCaseType())) {
            helper.setText(R.id.tv_caseType, item.getCaseType());
        } else {
            helper.setText(R.id.tv_caseType, "");
        }
        if (!TextUtils.isEmpty(item.getTrialProcedure())) {
            helper.setText(R.id.tv_trialProcedure, item.getTrialProcedure());
        } else {
            helper.setText(R.id.tv_trialProcedure, "");
        }
        if (!TextUtils.isEmpty(item.getCaseStatus())) {
            helper.setText(R.id.tv_caseStatus, item.getCaseStatus());
        } else {
            helper.setText(R.id.tv_caseStatus, "");
        }
        if (!TextUtils.isEmpty(item.getObjectAmount())) {
            helper.setText(R.id.tv_objectAmount, item.getObjectAmount());
        } else {
            helper.setText(R.id.tv_objectAmount, "");
        }
        if (!TextUtils.isEmpty(item.getExpirationDate())) {
            helper.setText(R.id.tv_expirationDate, item.getExpirationDate());
        } else {
            helper.setText(R.id.tv_expirationDate, "");
        }
        if (!TextUtils.isEmpty(item.getArchiveDate())) {
            helper.setText(R.id.tv_archiveDate, item.getArchiveDate());
        } else {
            helper.setText(R.id.tv_archiveDate, "");
        }
        if (!TextUtils.isEmpty(item.getRegisterDate())) {
            helper.setText(R.id.tv_registerDate, item.getRegisterDate());
        } else {
            helper.setText(R.id.tv_registerDate, "");
        }
        if (!TextUtils.isEmpty(item.getClosureDate())) {
            helper.setText(R.id.tv_closureDate, item.getClosureDate());
        } else {
            helper.setText(R.id.tv_closureDate, "");
        }
        // The parties feed the nested list below; null and empty are handled the same way.
        List<JudicialDetailEntity.DataBean.SearchResult.JusticeCaseProcess.Party> party = item.getParty();
        RecyclerView rv = helper.getView(R.id.rv);
        // With no parties the nested adapter is removed, so a recycled view shows no earlier item's
        // parties.
        if (party == null || party.size() == 0) {
            rv.setAdapter(null);
            return;
        }
        // A fresh layout manager and nested adapter are made on every bind, so the nested list
        // shows only this item's parties.
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new CaseLiuChengPartyAdapter(party));
    }
}
