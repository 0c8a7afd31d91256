/*
 * Binds each reference case detail to a row showing only its reference name;
 * ReferenceCaseListAdapter creates one of these per group for its nested list.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;

import java.util.List;

public class ReferenceCaseListDetailAdapter extends BaseQuickAdapter<ReferenceCaseListEntity.DataBean.DetailDataBean, BaseViewHolder> {
    private Activity mContext;

    public ReferenceCaseListDetailAdapter(List<ReferenceCaseListEntity.DataBean.DetailDataBean> data, Activity context) {
        super(R.layout.item_reference_case_detail, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReferenceCaseListEntity.DataBean.DetailDataBean item) {
        // Concatenating with "" turns any value into a String, so a null name is displayed as the
        // text "null".
        helper.setText(R.id.tv_item_case_reference_name,""+item.getReferenceName());
    }
}
