/*
 * Lists negative loan arrears records, one row per record, and can toggle between two data sets.
 * The base adapter holds the list on screen, and data2 holds the other list. change() swaps the
 * two, so repeated calls alternate the display between them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class MJQKListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears,BaseViewHolder>{

    /**
     * Replaces the held list. It appears only on the next change() call.
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> data2) {
        this.data2 = data2;
    }

    /**
     * The list not currently shown. After each swap it holds what was displayed before.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> data2;


    /**
     * Only a temporary slot used during the swap in change().
     */
    List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> data3;

    /**
     * data is shown first. data2 waits until change() is called.
     */
    public MJQKListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> data,List<JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears> data2) {
        super(R.layout.item_mjqk_lsit_view, data);
        this.data2 = data2;
    }

    /**
     * Empty fields are shown as blank, so a recycled row does not keep the previous row's text.
     */
    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.NegativeLoanArrears item) {
        if (!TextUtils.isEmpty(item.getTitle())){
            helper.setText(R.id.tv_title,item.getTitle());
        } else {
            helper.setText(R.id.tv_title,"");
        }
        if (!TextUtils.isEmpty(item.getRegisterDate())){
            helper.setText(R.id.tv_registerDate,item.getRegisterDate());
        } else {
            helper.setText(R.id.tv_registerDate,"");
        }
        if (!TextUtils.isEmpty(item.getpRole())){
            helper.setText(R.id.tv_pRole,item.getpRole());
        } else {
            helper.setText(R.id.tv_pRole,"");
        }
        if (!TextUtils.isEmpty(item.getCaseCause())){
            helper.setText(R.id.tv_caseCause,item.getCaseCause());
        } else {
            helper.setText(R.id.tv_caseCause,"");
        }
        if (!TextUtils.isEmpty(item.getObjectAmount())){
            helper.setText(R.id.tv_objectAmount,item.getObjectAmount());
        } else {
            helper.setText(R.id.tv_objectAmount,"");
        }

    }
    /**
     * 更改数据源
     */
    public void change() {
        // Trace: with list A shown and B held, one call shows B and holds A, and a second call
        // shows A again. If data2 is null, nothing changes.
        if(data2!=null){
            data3=getData();
            setNewData(data2);
            data2=data3;
        }
    }
}
