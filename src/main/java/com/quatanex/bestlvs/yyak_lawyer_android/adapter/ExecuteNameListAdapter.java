/*
 * Binds each SelectBean to a row with its name and a check icon: a set flag gives the checked icon
 * and blue text, otherwise the unchecked icon and grey text. Both branches set the icon and the
 * color, so a reused row never keeps the previous item's state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SelectBean;

import java.util.List;

public class ExecuteNameListAdapter extends BaseQuickAdapter<SelectBean, BaseViewHolder> {

    public ExecuteNameListAdapter(List<SelectBean> data) {
        super(R.layout.item_execute_name_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectBean item) {
        TextView nameTV = helper.getView(R.id.item_tv_name);
        ImageView selectIV = helper.getView(R.id.item_iv_select);
        nameTV.setText(item.getName());
        // This adapter only reads the flag, so a row changes its look only when the flag is
        // altered and the row is bound again.
        if (item.isFlag()){
            selectIV.setBackgroundResource(R.mipmap.ic_check_yes);
            nameTV.setTextColor(Color.parseColor("#3480E2"));
        } else {
            selectIV.setBackgroundResource(R.mipmap.ic_check_no);
            nameTV.setTextColor(Color.parseColor("#AAAAAA"));
        }
    }
}
