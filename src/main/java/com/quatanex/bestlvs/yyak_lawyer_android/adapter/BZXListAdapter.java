/*
 * Binds BZXBean records from a find result into item_bzx_list_view rows, filling six text views
 * per row from the matching getters. A second list, supplied by the constructor or setData2, sits
 * beside the displayed one. change() swaps the two lists so the view can toggle between two result
 * sets.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;

import java.util.List;

public class BZXListAdapter extends BaseQuickAdapter<FindResultEntity.BZXBean, BaseViewHolder> {
    private List<FindResultEntity.BZXBean> data2;
    private List<FindResultEntity.BZXBean> data3;

    /**
     * Saves the displayed list, shows data2 through setNewData (which refreshes the rows), then
     * keeps the saved list as the next alternate. Two calls in a row restore the first list.
     * getData() must be read before setNewData, or the displayed list would be lost.
     */
    public void change() {
        data3 = getData();
        setNewData(data2);
        data2 = data3;
    }

    public void setData2(List<FindResultEntity.BZXBean> data2) {
        this.data2 = data2;
    }

    /**
     * data is displayed first. data2 waits until change() swaps it in.
     */
    public BZXListAdapter(List<FindResultEntity.BZXBean> data, List<FindResultEntity.BZXBean> data2) {
        super(R.layout.item_bzx_list_view, data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FindResultEntity.BZXBean item) {
        // Empty fields are cleared, so a recycled row does not keep the old text for those views.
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
        if (!TextUtils.isEmpty(item.getAccuracy())) {
            helper.setText(R.id.tv_accuracy, item.getAccuracy());
        } else {
            helper.setText(R.id.tv_accuracy, "");
        }
    }
}
