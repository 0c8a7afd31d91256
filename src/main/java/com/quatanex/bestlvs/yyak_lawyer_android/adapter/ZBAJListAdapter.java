/*
 * Binds JusticeFinalCase records into rows of item_zbaj_list_view and keeps a second list that
 * change() swaps with the shown one. The constructor sets the shown list and the alternate,
 * setData2 replaces the alternate, and convert writes one text view per record field. The swap is
 * guarded, so a null alternate leaves the display alone.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class ZBAJListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase,BaseViewHolder>{

    /**
     * Temporary for the swap; afterwards it shares its value with data2.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> data3;
    /**
     * List waiting off screen; it may be null, which turns change() into a no-op.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> data2;

    // Swaps the shown list with the alternate list
    public void change(){
        if (data2 != null){
            // Reading getData() before setNewData is what keeps the outgoing list; reversing these
            // would lose it. Example: A shown and B waiting gives B shown and A waiting.
            data3 = getData();
            setNewData(data2);
            data2 = data3;
        }
    }

    /**
     * Replaces the waiting list only; nothing on screen changes until change().
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> data2) {
        this.data2 = data2;
    }

    public ZBAJListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase> data2) {
        // Each record uses the item_zbaj_list_view row, and data is shown first.
        super(R.layout.item_zbaj_list_view,data);
        this.data2 = data2;
    }



    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeFinalCase item) {
        // Each of the eleven fields is written only when it is neither null nor "". Otherwise the
        // view is cleared.
        if (!TextUtils.isEmpty( item.getTitle()))
            helper.setText(R.id.tv_title,item.getTitle());
        else helper.setText(R.id.tv_title,"");
        if (!TextUtils.isEmpty( item.getRegisterDate()))
            helper.setText(R.id.tv_registerDate,item.getRegisterDate());
        else helper.setText(R.id.tv_registerDate,"");
        if (!TextUtils.isEmpty( item.getCaseNo()))
            helper.setText(R.id.tv_caseNo,item.getCaseNo());
        else helper.setText(R.id.tv_caseNo,"");
        if (!TextUtils.isEmpty(item.getCourt()))
            helper.setText(R.id.tv_court,item.getCourt());
        else helper.setText(R.id.tv_court,"");
        if (!TextUtils.isEmpty( item.getObjectAmount()))
            helper.setText(R.id.tv_objectAmount,item.getObjectAmount());
        else helper.setText(R.id.tv_objectAmount,"");
        if (!TextUtils.isEmpty(item.getBody()))
            helper.setText(R.id.tv_body,item.getBody());
        else helper.setText(R.id.tv_body,"");
        if (!TextUtils.isEmpty(item.getCaseState()))
            helper.setText(R.id.tv_caseState,item.getCaseState());
        else helper.setText(R.id.tv_caseState,"");
        // The getter is getpName with a lower-case p, and its value goes to tv_pName.
        if (!TextUtils.isEmpty( item.getpName()))
            helper.setText(R.id.tv_pName,item.getpName());
        else helper.setText(R.id.tv_pName,"");
        if (!TextUtils.isEmpty(item.getAccordNo()))
        helper.setText(R.id.tv_accordNo,item.getAccordNo());
        else helper.setText(R.id.tv_accordNo,"");
        // This row reads getPublicDate, not the getPublishDate that the other judicial adapters
        // use.
        if (!TextUtils.isEmpty( item.getPublicDate()))
            helper.setText(R.id.tv_publicDate,item.getPublicDate());
        else helper.setText(R.id.tv_publicDate,"");
        // This is the last field, and all ids differ, so the order of the writes has no effect on
        // the row.
        if (!TextUtils.isEmpty( item.getUnperformed()))
        helper.setText(R.id.tv_unperformed,item.getUnperformed());
        else helper.setText(R.id.tv_unperformed,"");
    }
}
