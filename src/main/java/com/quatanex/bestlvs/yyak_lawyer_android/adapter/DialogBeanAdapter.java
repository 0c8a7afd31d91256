/*
 * Shows each referee-and-sentence entry as a single text row that holds only its value, using the
 * item_string_view layout. The adapter keeps no state, and no other field of the entry is
 * displayed.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;

import java.util.List;

public class DialogBeanAdapter extends BaseQuickAdapter<RefereeAndSentenceEntity.DataBean, BaseViewHolder> {
    public DialogBeanAdapter(List<RefereeAndSentenceEntity.DataBean> data) {
        super(R.layout.item_string_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefereeAndSentenceEntity.DataBean item) {
        helper.setText(R.id.tv_text, item.getValue());
    }
}
