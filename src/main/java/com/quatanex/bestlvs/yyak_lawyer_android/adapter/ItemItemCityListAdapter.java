/*
 * Shows each city string as a label in the tv_city view of item_item_city, one label per list
 * entry.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

/**
 * 案件条目里横排的可接手地区标签，每个地区一个标签。
 */
public class ItemItemCityListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ItemItemCityListAdapter(List<String> data) {
        super(R.layout.item_item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The label text is the string exactly as given.
        helper.setText(R.id.tv_city, item);
    }
}
