/*
 * Fills a two-column table row by writing a CustomTableBean's left and right strings into two text
 * cells.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTableBean;

import java.util.List;

/**
 * Two-column table row. Empty cells are cleared, so a reused row does not keep old text.
 */
public class FindResultTableAdapter extends BaseQuickAdapter<CustomTableBean, BaseViewHolder> {

    public FindResultTableAdapter(List<CustomTableBean> data) {
        super(R.layout.item_find_result_table_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomTableBean item) {
        String leftStr = item.getLeftStr();
        String rightStr = item.getRightStr();
        // TextUtils.isEmpty is true for both null and "", so either case takes the else branch and
        // never passes null to setText.
        if (!TextUtils.isEmpty(leftStr)){
            helper.setText(R.id.tv_left,leftStr);
        } else {
            helper.setText(R.id.tv_left,"");
        }
        if (!TextUtils.isEmpty(rightStr)){
            helper.setText(R.id.tv_right,rightStr);
        } else {
            helper.setText(R.id.tv_right,"");
        }
    }
}
