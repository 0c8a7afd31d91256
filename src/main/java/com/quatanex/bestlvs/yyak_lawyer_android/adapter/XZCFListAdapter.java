/*
 * Binds IcAdPenalty records into rows of item_xzcf_lsit_view and holds a second list that change()
 * exchanges with the one on screen. The constructor sets both lists, setData2 replaces the
 * alternate, and convert fills six text views per row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class XZCFListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty,BaseViewHolder>{

   /**
    * Only a temporary for change(); after a swap it refers to the same list as data2.
    */
   List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> data3;
    List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> data2;

    // Swaps the shown list with the alternate list
    public void change(){
        // Skips the swap while no alternate exists; otherwise shown A with alternate B becomes
        // shown B with alternate A.
        if (data2 != null){
            data3 = getData();
            setNewData(data2);
            data2 = data3;
        }
    }

    /**
     * Changes only the list held back; the screen updates at the next change().
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> data2) {
        this.data2 = data2;
    }

    public XZCFListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> data, List<JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty> data2) {
        // The row layout id is passed exactly as it is named in resources, and data is shown
        // first.
        super(R.layout.item_xzcf_lsit_view,data);
        this.data2 = data2;
    }


    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.IcAdPenalty item) {
        // TextUtils.isEmpty covers null and "", and either one clears the view's text, so a
        // recycled row keeps nothing from its earlier record.
        if (!TextUtils.isEmpty( item.getPunishNumber()))
            helper.setText(R.id.tv_punishNumber,item.getPunishNumber());
        else
            helper.setText(R.id.tv_punishNumber,"");
        if (!TextUtils.isEmpty(item.getPenaltyType()))
            helper.setText(R.id.tv_penaltyType,item.getPenaltyType());
        else
            helper.setText(R.id.tv_penaltyType,"");
        // content is set as a single string, with no trimming or length limit applied here.
        if (!TextUtils.isEmpty(item.getContent()))
            helper.setText(R.id.tv_content,item.getContent());
        else
            helper.setText(R.id.tv_content,"");
        if (!TextUtils.isEmpty(item.getOfficeName()))
            helper.setText(R.id.tv_officeName,item.getOfficeName());
        else
            helper.setText(R.id.tv_officeName,"");
        if (!TextUtils.isEmpty( item.getPublishDate()))
            helper.setText(R.id.tv_publishDate,item.getPublishDate());
        else
            helper.setText(R.id.tv_publishDate,"");
        // This is the last of the six fields, and each id is distinct, so the order of the writes
        // does not matter.
        if (!TextUtils.isEmpty( item.getRemark()))
        helper.setText(R.id.tv_remark,item.getRemark());
        else
        helper.setText(R.id.tv_remark,"");
    }
}
