/*
 * Lists plain strings for a dialog: each row puts one string into the tv_text view of
 * item_string_view.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

/**
 * 弹窗里的字符串列表，每行一条文字（与 DialogBeanAdapter 同一行布局）。
 */
public class DialogStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DialogStringAdapter(List<String> data) {
        super(R.layout.item_string_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string is shown exactly as given, with no trimming or formatting.
        helper.setText(R.id.tv_text, item);
    }
}
