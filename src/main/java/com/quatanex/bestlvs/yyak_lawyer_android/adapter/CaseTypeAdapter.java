/*
 * Lists case types as selectable rows. The row whose name matches the stored selection gets blue
 * text on a light gray background; all others get dark text on white.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;

import java.util.List;

public class CaseTypeAdapter extends BaseQuickAdapter<HomeCaseTypeListEntity.DataBean, BaseViewHolder> {
    /**
     * Selected case-type name; while it is null no row matches, so none is highlighted.
     */
    private String name;

    /**
     * Does not refresh the list; rows keep their old colors until they are rebound.
     */
    public void setName(String name) {
        this.name = name;
    }

    public CaseTypeAdapter(List<HomeCaseTypeListEntity.DataBean> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCaseTypeListEntity.DataBean item) {
        TextView item_city_tv = helper.getView(R.id.item_city_tv);
        item_city_tv.setText("" + item.getCaseTypeName());
        // Both colors are set in each branch, so a recycled row never keeps a stale highlight.
        if (item.getCaseTypeName().equals(name)) {
            item_city_tv.setTextColor(Color.parseColor("#3480E2"));
            item_city_tv.setBackgroundColor(Color.parseColor("#F6F7FB"));
        } else {
            item_city_tv.setTextColor(Color.parseColor("#222222"));
            item_city_tv.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
    }
}
