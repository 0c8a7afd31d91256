/*
 * Shows performed-people records from a judicial detail result as item_bzxr_list_view rows,
 * filling five text views per row from the record getters. A second list is kept beside the
 * displayed one. change() swaps the two lists, so repeated calls toggle between them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class BeiZhiXingRenAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople, BaseViewHolder> {
    /**
     * Alternate list. After each change() it holds whichever list was displayed before the call.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> data2;

    /**
     * Temporary holder used only inside change().
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> data3;

    /**
     * Returns at once when no alternate list is set. Otherwise it keeps the displayed list, shows
     * data2 via setNewData (which also refreshes the rows), and makes the kept list the new
     * alternate. With lists A and B, successive calls show A, B, A.
     */
    public void change() {
        if (data2 == null) {
            return;
        }
        data3 = getData();
        setNewData(data2);
        data2 = data3;
    }

    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> data2) {
        this.data2 = data2;
    }

    /**
     * The first list is displayed. data2 is only stored for change().
     */
    public BeiZhiXingRenAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> justicePerformedPeopleList, List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople> data2) {
        super(R.layout.item_bzxr_list_view, justicePerformedPeopleList);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final JudicialDetailEntity.DataBean.SearchResult.JusticePerformedPeople item) {
        // Each field is set only when non-empty; otherwise the view is cleared so a recycled row
        // shows no earlier text.
        if (!TextUtils.isEmpty(item.getCaseNo())) {
            helper.setText(R.id.tv_caseNo, item.getCaseNo());
        } else {
            helper.setText(R.id.tv_caseNo, "");
        }
        if (!TextUtils.isEmpty(item.getObjectAmount())) {
            helper.setText(R.id.tv_objectAmount, item.getObjectAmount());
        } else {
            helper.setText(R.id.tv_objectAmount, "");
        }
        if (!TextUtils.isEmpty(item.getRegisterDate())) {
            helper.setText(R.id.tv_registerDate, item.getRegisterDate());
        } else {
            helper.setText(R.id.tv_registerDate, "");
        }
        if (!TextUtils.isEmpty(item.getCaseState())) {
            helper.setText(R.id.tv_caseState, item.getCaseState());
        } else {
            helper.setText(R.id.tv_caseState, "");
        }
        if (!TextUtils.isEmpty(item.getCourt())) {
            helper.setText(R.id.tv_court, item.getCourt());
        } else {
            helper.setText(R.id.tv_court, "");
        }
    }
}
