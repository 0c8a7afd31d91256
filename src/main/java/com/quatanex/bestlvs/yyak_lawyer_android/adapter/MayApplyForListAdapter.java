/*
 * Binds case rows showing the case name, the prefixed case number and a selection icon. Taps on
 * the detail view go to an optional listener, identified by row position. Selection state lives in
 * each item's isSelect flag. This adapter only reads the flag, so toggling a selection means
 * changing the item and rebinding the row.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MayApplyForEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnAdapterItemClickListener;

import java.util.List;

public class MayApplyForListAdapter extends BaseQuickAdapter<MayApplyForEntity.DataBean, BaseViewHolder> {

    /**
     * Optional. While it is null, taps on the detail view do nothing.
     */
    private OnAdapterItemClickListener onAdapterItemClickListener;

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener onAdapterItemClickListener) {
        this.onAdapterItemClickListener = onAdapterItemClickListener;
    }


    public MayApplyForListAdapter(List<MayApplyForEntity.DataBean> data) {
        super(R.layout.item_may_apply_for_view, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MayApplyForEntity.DataBean item) {
        if (!TextUtils.isEmpty(item.getCaseName())){
            helper.setText(R.id.tv_caseName,item.getCaseName());
        }else{
            helper.setText(R.id.tv_caseName,"");
        }
        if (!TextUtils.isEmpty(item.getCaseNo())){
            helper.setText(R.id.tv_caseNo,"案件号:"+item.getCaseNo());
        }else{
            helper.setText(R.id.tv_caseNo,"");
        }
        // The icon is chosen from isSelect on every bind, so a recycled view always matches its
        // current item.
        ImageView iv_select=  helper.getView(R.id.iv_select);
        if (item.isSelect){
         iv_select.setBackgroundResource(R.mipmap.ic_select_right);
        }else{
            iv_select.setBackgroundResource(R.mipmap.ic_select_not);
        }

        // A new click listener replaces the old one on every bind. The position is read when the
        // tap happens, not when the row is bound, so a row that has moved reports where it is now.
        // RecyclerView reports NO_POSITION (-1) for a row that is being removed.
        helper.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterItemClickListener!=null){
                    onAdapterItemClickListener.onItemClick(helper.getAdapterPosition());
                }
            }
        });

    }
}
