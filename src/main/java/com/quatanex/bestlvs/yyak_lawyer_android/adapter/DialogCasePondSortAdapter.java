/*
 * Lists plain strings as selectable rows. The row equal to the value passed to setName gets a
 * highlight text color and background, and every other row gets the normal text color.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

public class DialogCasePondSortAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Currently selected value; null means no row is highlighted. Changing it affects only rows
     * bound afterwards.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public DialogCasePondSortAdapter(List<String> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView view = helper.getView(R.id.item_city_tv);
        if (null != name) {
            if (name.equals(item)) {
                view .setTextColor(Color.parseColor("#3480E2"));
                view.setBackgroundColor(Color.parseColor("#F6F7FB"));
            } else {
                view.setTextColor(Color.parseColor("#222222"));
            }
        } else {
            view.setTextColor(Color.parseColor("#222222"));
        }
        view.setText(item);
    }
}
