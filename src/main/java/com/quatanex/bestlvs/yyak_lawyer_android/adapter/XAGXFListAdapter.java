/*
 * Binds JusticeLimitConsumption records into rows of item_xzgxf_list_view and keeps a second list
 * that change() can put on screen in place of the first. The constructor sets both lists, setData2
 * replaces the alternate, and convert fills seven text views per row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class XAGXFListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption,BaseViewHolder>{

    /**
     * Package-private like data2, and used only as a temporary for the swap in change().
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption> data3;
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption> data2;

    // Swaps the shown list with the alternate list
    public void change(){
        // A null alternate makes the call a no-op; otherwise two calls in a row restore the
        // original list.
        if (data2 != null){
            data3 = getData();
            setNewData(data2);
            data2 = data3;
        }
    }

    /**
     * Replaces the alternate only; call change() to display it.
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption> data2) {
        this.data2 = data2;
    }

    public XAGXFListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption> data2) {
        // Uses item_xzgxf_list_view as each row's layout, and data is shown first.
        super(R.layout.item_xzgxf_list_view,data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeLimitConsumption item) {
        // A null or "" value clears that view's text.
        if (!TextUtils.isEmpty( item.getTitle()))
            helper.setText(R.id.tv_title,item.getTitle());
        else helper.setText(R.id.tv_title,"");
        if (!TextUtils.isEmpty(item.getPublishDate()))
            helper.setText(R.id.tv_publishDate,item.getPublishDate());
        else helper.setText(R.id.tv_publishDate,"");
        if (!TextUtils.isEmpty( item.getCaseNo()))
            helper.setText(R.id.tv_caseNo,item.getCaseNo());
        else helper.setText(R.id.tv_caseNo,"");
        // Ids such as tv_court also appear in other adapters; each holder looks them up inside its
        // own row.
        if (!TextUtils.isEmpty(item.getCourt()))
            helper.setText(R.id.tv_court,item.getCourt());
        else helper.setText(R.id.tv_court,"");
        if (!TextUtils.isEmpty( item.getObjectAmount())){
            helper.setText(R.id.tv_objectAmount,item.getObjectAmount());}
        else helper.setText(R.id.tv_objectAmount,"");
        if (!TextUtils.isEmpty(item.getBody()))
            helper.setText(R.id.tv_body,item.getBody());
        else helper.setText(R.id.tv_body,"");
        // This is the last field, and the seven ids are distinct, so these writes can run in any
        // order.
        if (!TextUtils.isEmpty(item.getCaseState()))
        helper.setText(R.id.tv_caseState,item.getCaseState());
        else helper.setText(R.id.tv_caseState,"");
    }
}
