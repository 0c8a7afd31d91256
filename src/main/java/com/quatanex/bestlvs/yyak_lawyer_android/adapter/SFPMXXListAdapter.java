/*
 * Shows JusticeAuction records, one per row in item_sfpmxx_list_view, with their dates, title,
 * court, URL, subject, body and prices as plain text. The adapter also holds a second list, data2,
 * and change() swaps it with the one displayed, so each call toggles the rows between the two
 * lists.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class SFPMXXListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction, BaseViewHolder> {

    /**
     * The list not currently shown; change() trades it with the displayed one.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction> data2;
    /**
     * Only a temporary holder during change(); afterwards it points at the same list as data2.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction> data3;
    /**
     * setNewData shows data2 and refreshes the rows, and the previously shown list becomes data2;
     * with data2 null nothing happens, and two calls restore the original rows.
     */
    public void change(){
        if (data2!=null){
            data3=getData();
            setNewData(data2);
            data2=data3;
        }
    }
    /**
     * Replaces the alternate list without touching what is displayed; it appears only on the next
     * change().
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction> data2) {
        this.data2 = data2;
    }
    /**
     * data is displayed first; data2 may be null, in which case change() does nothing until
     * setData2 supplies a list.
     */
    public SFPMXXListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeAuction>data2){
        super(R.layout.item_sfpmxx_list_view, data);
        this.data2 = data2;
    }


    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeAuction item) {
        // Each field is set when non-empty and cleared otherwise, so a recycled view never keeps
        // the text it showed for an earlier item.
        if(!TextUtils.isEmpty(item.getPublicDate())){
            helper.setText(R.id.tv_publicDate,item.getPublicDate());
        }else{
            helper.setText(R.id.tv_publicDate,"");
        }
        if(!TextUtils.isEmpty(item.getTitle())){
            helper.setText(R.id.tv_title,item.getTitle());
        }else{
            helper.setText(R.id.tv_title,"");
        }
        if(!TextUtils.isEmpty(item.getCourt())){
            helper.setText(R.id.tv_court,item.getCourt());
        }else{
            helper.setText(R.id.tv_court,"");
        }
        if(!TextUtils.isEmpty(item.getScopeDate())){
            helper.setText(R.id.tv_scopeDate,item.getScopeDate());
        }else{
            helper.setText(R.id.tv_scopeDate,"");
        }
        if(!TextUtils.isEmpty(item.getAuctionStartTime())){
            helper.setText(R.id.tv_auctionStartTime,item.getAuctionStartTime());
        }else{
            helper.setText(R.id.tv_auctionStartTime,"");
        }
        if(!TextUtils.isEmpty(item.getAuctionEndTime())){
            helper.setText(R.id.tv_auctionEndTime,item.getAuctionEndTime());
        }else{
            helper.setText(R.id.tv_auctionEndTime,"");
        }
        if(!TextUtils.isEmpty(item.getUrl())){
            helper.setText(R.id.tv_url,item.getUrl());
        }else{
            helper.setText(R.id.tv_url,"");
        }

        if(!TextUtils.isEmpty(item.getSubject())){
            helper.setText(R.id.tv_subject,item.getSubject());
        }else{
            helper.setText(R.id.tv_subject,"");
        }
        if(!TextUtils.isEmpty(item.getBody())){
            helper.setText(R.id.tv_body,item.getBody());
        }else{
            helper.setText(R.id.tv_body,"");
        }
        if(!TextUtils.isEmpty(item.getConsultPrice())){
            helper.setText(R.id.tv_consultPrice,item.getConsultPrice());
        }else{
            helper.setText(R.id.tv_consultPrice,"");
        }
        if(!TextUtils.isEmpty(item.getInitialPrice())){
            helper.setText(R.id.tv_initialPrice,item.getInitialPrice());
        }else{
            helper.setText(R.id.tv_initialPrice,"");
        }

    }
}
