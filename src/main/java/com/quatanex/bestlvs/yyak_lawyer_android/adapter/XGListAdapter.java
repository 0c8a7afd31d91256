/*
 * Binds FindResultEntity.XGBean records into rows of item_xg_list_view and keeps an alternate list
 * that change() swaps onto the screen. Each row gets eight text fields, written with a conditional
 * expression rather than if/else blocks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;

import java.util.List;

public class XGListAdapter  extends BaseQuickAdapter<FindResultEntity.XGBean,BaseViewHolder>{

    private List<FindResultEntity.XGBean> data3;
    private  List<FindResultEntity.XGBean> data2;

    // Swaps the shown list with the alternate list
    public void change(){
        // getData() is read before setNewData so the outgoing list survives as the new alternate;
        // data2 is passed on without a null check.
        data3 = getData();
        setNewData(data2);
        data2 = data3;
    }

    /**
     * Affects only what the next change() shows.
     */
    public void setData2(List<FindResultEntity.XGBean> data2) {
        this.data2 = data2;
    }

    public XGListAdapter(List<FindResultEntity.XGBean> data, List<FindResultEntity.XGBean> data2) {
        // data is displayed first, and data2 is held back as the alternate.
        super(R.layout.item_xg_list_view,data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, FindResultEntity.XGBean item) {
        // Fields that are null or "" are shown as empty text.
        helper.setText(R.id.tv_xg_caseNo, TextUtils.isEmpty( item.getCaseNo()) ? "" : item.getCaseNo());
        helper.setText(R.id.tv_xg_title, TextUtils.isEmpty( item.getTitle()) ? "" : item.getTitle());
        helper.setText(R.id.tv_xg_objectAmount, TextUtils.isEmpty( item.getObjectAmount()) ? "" : item.getObjectAmount());
        helper.setText(R.id.tv_xg_body, TextUtils.isEmpty(item.getBody()) ? "" : item.getBody());
        helper.setText(R.id.tv_xg_publishDate, TextUtils.isEmpty( item.getPublishDate()) ? "" : item.getPublishDate());
        helper.setText(R.id.tv_xg_caseState, TextUtils.isEmpty(item.getCaseState()) ? "" : item.getCaseState());
        helper.setText(R.id.tv_xg_court, TextUtils.isEmpty(item.getCourt()) ? "" : item.getCourt());
        // Each line has the same effect as the if/else form elsewhere: the value when it is
        // non-empty, otherwise an empty string.
        helper.setText(R.id.tv_xg_accuracy, TextUtils.isEmpty(item.getAccuracy()) ? "" : item.getAccuracy());
    }
}
