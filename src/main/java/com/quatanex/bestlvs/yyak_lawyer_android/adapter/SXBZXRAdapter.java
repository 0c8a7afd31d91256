/*
 * Binds JusticePerformedFaithless records into rows of item_sxbzxr_list_view and holds a second
 * list that can be swapped onto the screen. The constructor takes the list to show first plus the
 * alternate, setData2 replaces the alternate, and change() exchanges the two. convert fills ten
 * text views per row from the record's string fields.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class SXBZXRAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless,BaseViewHolder>{

    /**
     * Scratch slot for the outgoing list during change(); after a swap it points at the same list
     * as data2.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> data3;
    /**
     * The list not on screen; while it is null, change() leaves everything as it is.
     */
    private  List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> data2;

    // Swaps the shown list with the alternate list
    public void change(){
        if (data2 != null){

            // Example: with A shown and B as alternate, one call shows B and keeps A as the
            // alternate, and a second call brings A back.
            data3 = getData();
            setNewData(data2);
            data2 = data3;
        }
    }

    /**
     * Only the alternate is replaced; the rows on screen stay until the next change().
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> data2) {
        this.data2 = data2;
    }

    public SXBZXRAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless> data2) {
        // data is shown first, and every record is bound into the same row layout.
        super(R.layout.item_sxbzxr_list_view,data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticePerformedFaithless item) {
        // TextUtils.isEmpty treats null and "" alike. Either one clears that view, so a recycled
        // row never keeps text from another record.
        if (!TextUtils.isEmpty(item.getCaseNo()))
            helper.setText(R.id.tv_caseNo,item.getCaseNo());
        else helper.setText(R.id.tv_caseNo,"");
        if (!TextUtils.isEmpty(item.getCourt()))
            helper.setText(R.id.tv_court,item.getCourt());
        else helper.setText(R.id.tv_court,"");
        if (!TextUtils.isEmpty(item.getRegisterDate()))
            helper.setText(R.id.tv_registerDate,item.getRegisterDate());
        else helper.setText(R.id.tv_registerDate,"");
        // The amount goes on screen as the raw string from the entity, with no number formatting.
        if (!TextUtils.isEmpty(item.getObjectAmount()))
            helper.setText(R.id.tv_objectAmount,item.getObjectAmount());
        else helper.setText(R.id.tv_objectAmount,"");
        if (!TextUtils.isEmpty(item.getPublishDate()))
            helper.setText(R.id.tv_publishDate,item.getPublishDate());
        else helper.setText(R.id.tv_publishDate,"");
        if (!TextUtils.isEmpty(item.getAccordNo()))
            helper.setText(R.id.tv_accordNo,item.getAccordNo());
        else helper.setText(R.id.tv_accordNo,"");
        if (!TextUtils.isEmpty(item.getAccordCourt())){
            helper.setText(R.id.tv_accordCourt,item.getAccordCourt());}
        else helper.setText(R.id.tv_accordCourt,"");
        if (!TextUtils.isEmpty( item.getPerformance()))
            helper.setText(R.id.tv_performance,item.getPerformance());
        else helper.setText(R.id.tv_performance,"");
        if (!TextUtils.isEmpty(item.getMoralCrisis()))
            helper.setText(R.id.tv_moralCrisis,item.getMoralCrisis());
        else helper.setText(R.id.tv_moralCrisis,"");
        if (!TextUtils.isEmpty((item.getUnperformed())))
            helper.setText(R.id.tv_unperformed,item.getUnperformed());
        else helper.setText(R.id.tv_unperformed,"");
    }
}
