/*
 * Binds exposure-board records from a judicial detail result into item_bgt_list_view rows through
 * BaseQuickAdapter. Each row has seventeen text views, and each view is filled from the record
 * getter with the same name. Beside the list on screen, the adapter keeps an alternate list that
 * comes from the constructor or setData2. change() swaps the two lists, so successive calls toggle
 * the view between them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class BGTListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard, BaseViewHolder> {

    /**
     * Alternate list waiting to be shown. After each change() it holds the list that was on screen
     * before the call.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> data2;
    /**
     * Scratch slot used only inside change() to hold the displayed list while the alternate list
     * is installed.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> data3;

    /**
     * Swaps the displayed and alternate lists. The current list is saved, setNewData shows data2
     * and refreshes the rows, and the saved list becomes the new alternate. With A shown and B
     * alternate, one call shows B and keeps A, and a second call shows A again. Returns without
     * effect while no alternate list is set.
     */
    public void change() {
        if (data2 == null) {
            return;
        }
        // The displayed list must be read before setNewData runs, because setNewData replaces what
        // getData() returns.
        data3 = getData();
        setNewData(data2);
        data2 = data3;
    }

    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> data2) {
        this.data2 = data2;
    }

    /**
     * data is displayed first. data2 is only stored as the alternate list for change().
     */
    public BGTListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard> data2) {
        super(R.layout.item_bgt_list_view, data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JudicialDetailEntity.DataBean.SearchResult.JusticeExposureBoard item) {
        // Every view is reset to blank first, so the conditional writes below only ever add a
        // value and never need an else branch.
        helper.setText(R.id.tv_registerDate, "");
        helper.setText(R.id.tv_obligation, "");
        helper.setText(R.id.tv_exposureDate, "");
        helper.setText(R.id.tv_partyType, "");
        helper.setText(R.id.tv_court, "");
        helper.setText(R.id.tv_proposer, "");
        helper.setText(R.id.tv_idNum, "");
        helper.setText(R.id.tv_caseCause, "");
        helper.setText(R.id.tv_unnexeMoney, "");
        helper.setText(R.id.tv_address, "");
        helper.setText(R.id.tv_pname, "");
        helper.setText(R.id.tv_caseNo, "");
        helper.setText(R.id.tv_accord, "");
        helper.setText(R.id.tv_objectAmount, "");
        helper.setText(R.id.tv_moralCrisis, "");
        helper.setText(R.id.tv_title, "");
        helper.setText(R.id.tv_performance, "");
        // Every field below is only written when non-empty. The views are cleared above, so a
        // recycled row never keeps text a previous item left in that view.
        if (!TextUtils.isEmpty(item.getRegisterDate())) {
            helper.setText(R.id.tv_registerDate, item.getRegisterDate());
        }

        if (!TextUtils.isEmpty(item.getObligation())) {
            helper.setText(R.id.tv_obligation, item.getObligation());
        }

        if (!TextUtils.isEmpty(item.getExposureDate())) {
            helper.setText(R.id.tv_exposureDate, item.getExposureDate());
        }

        if (!TextUtils.isEmpty(item.getPartyType())) {
            helper.setText(R.id.tv_partyType, item.getPartyType());
        }

        if (!TextUtils.isEmpty(item.getCourt())) {
            helper.setText(R.id.tv_court, item.getCourt());
        }

        if (!TextUtils.isEmpty(item.getProposer())) {
            helper.setText(R.id.tv_proposer, item.getProposer());
        }

        if (!TextUtils.isEmpty(item.getIdNum())) {
            helper.setText(R.id.tv_idNum, item.getIdNum());
        }

        if (!TextUtils.isEmpty(item.getCaseCause())) {
            helper.setText(R.id.tv_caseCause, item.getCaseCause());
        }

        if (!TextUtils.isEmpty(item.getUnnexeMoney())) {
            helper.setText(R.id.tv_unnexeMoney, item.getUnnexeMoney());
        }

        if (!TextUtils.isEmpty(item.getAddress())) {
            helper.setText(R.id.tv_address, item.getAddress());
        }

        if (!TextUtils.isEmpty(item.getPname())) {
            helper.setText(R.id.tv_pname, item.getPname());
        }

        if (!TextUtils.isEmpty(item.getCaseNo())) {
            helper.setText(R.id.tv_caseNo, item.getCaseNo());
        }

        if (!TextUtils.isEmpty(item.getAccord())) {
            helper.setText(R.id.tv_accord, item.getAccord());
        }

        if (!TextUtils.isEmpty(item.getObjectAmount())) {
            helper.setText(R.id.tv_objectAmount, item.getObjectAmount());
        }

        if (!TextUtils.isEmpty(item.getMoralCrisis())) {
            helper.setText(R.id.tv_moralCrisis, item.getMoralCrisis());
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_title, item.getTitle());
        }

        if (!TextUtils.isEmpty(item.getPerformance())) {
            helper.setText(R.id.tv_performance, item.getPerformance());
        }
    }
}
