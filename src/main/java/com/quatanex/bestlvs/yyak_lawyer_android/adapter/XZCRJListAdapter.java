/*
 * Binds one item layout per record, writing six labelled text fields and putting "-" in place of
 * any null or empty value. A second list, data2, is kept beside the adapter's own data. change()
 * swaps the two lists, so one adapter can switch between a short list and a full list without
 * being rebuilt.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

/**
 * 限制出入境：案号、执行法院、被限制人、被执行人、执行标的、发布日期。
 * change() 在显示的列表（收起时只有第一条）与 data2（全部）之间切换，再调一次恢复。
 */
public class XZCRJListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration, BaseViewHolder> {
    /**
     * Holds whichever list is not on screen, and after each change() it holds the list that was
     * shown before. While it is null, change() does nothing.
     */
    private List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> data2;

    public void change() {
        if (data2 != null) {
            // Taken before setNewData replaces the adapter's list, because without it the shown
            // list would be lost. Example: shown [A] and data2 [A, B, C] give shown [A, B, C] and
            // data2 [A], and a second call brings back [A].
            List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> shown = getData();
            setNewData(data2);
            data2 = shown;
        }
    }

    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> data2) {
        this.data2 = data2;
    }

    public XZCRJListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration> data2) {
        super(R.layout.item_xzcrj_list_view, data);
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeLimitImmigration item) {
        helper.setText(R.id.tv_caseNo, "案号：" + text(item.getCaseNo()));
        helper.setText(R.id.tv_court, "执行法院：" + text(item.getCourt()));
        helper.setText(R.id.tv_limitedPerson, "被限制人：" + text(item.getLimitedPerson()));
        helper.setText(R.id.tv_executedPerson, "被执行人：" + text(item.getExecutedPerson()));
        helper.setText(R.id.tv_objectAmount, "执行标的：" + text(item.getObjectAmount()));
        helper.setText(R.id.tv_publishDate, "发布日期：" + text(item.getPublishDate()));
    }

    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }
}
