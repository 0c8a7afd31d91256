/*
 * Renders a row of titles, shortening long names and marking the flagged one with a visible
 * underline view, darker color and larger text.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AdapterStringBean;

import java.util.List;

public class FindResultTitleListAdapter extends BaseQuickAdapter<AdapterStringBean, BaseViewHolder> {
    private Context context;

    public FindResultTitleListAdapter(List<AdapterStringBean> data, Context context) {
        super(R.layout.item_find_result_title_list_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdapterStringBean item) {
        TextView nameTV = helper.getView(R.id.tv_name);
        View bottomV = helper.getView(R.id.v_bottom);
        // A name of 8 or more characters keeps its first 8 and gets "...": "ABCDEFGHIJ" becomes
        // "ABCDEFGH...". A name of exactly 8 characters also gets the suffix, although nothing is
        // cut.
        if (item.getName().length() >= 8){
            nameTV.setText(item.getName().substring(0,8)+"...");
        } else {
            nameTV.setText(item.getName());
        }

        if (item.isFlag()) {
            bottomV.setVisibility(View.VISIBLE);
            nameTV.setTextColor(Color.parseColor("#222222"));
            // setTextSize with a plain number uses sp, so the flagged title is 16 sp against 15 sp
            // for the others.
            nameTV.setTextSize(16);
        } else {
            bottomV.setVisibility(View.GONE);
            nameTV.setTextColor(Color.parseColor("#666666"));
            nameTV.setTextSize(15);
        }
    }
}
