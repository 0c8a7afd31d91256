/*
 * Shows judicial suspect records, eight text fields per row, and keeps a second list that change()
 * can swap in. Each change() call trades the displayed list with data2, so two calls restore the
 * first list; data3 only holds the displayed list during the swap. setData2 replaces the alternate
 * list without touching what is on screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class FZJXYRXXListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect, BaseViewHolder> {
    /**
     * Scratch holder for change(). Between calls it still references the list that was displayed
     * before the last swap.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> data3;
     List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> data2;

    /**
     * Does nothing while data2 is null. Example: with A displayed and B in data2, one call shows B
     * through setNewData and leaves A in data2, and a second call shows A again.
     */
    public void change() {
        // 保存原始数据以恢复
        if (data2 != null) {
            data3=getData();
            setNewData(data2);
            data2= data3;
        }
    }

    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> data2) {
        this.data2 = data2;
    }

    /**
     * data is shown first. data2 is the alternate and may be null, in which case change() stays
     * inert until setData2 supplies a list.
     */
    public FZJXYRXXListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect> data2) {
        super(R.layout.item_fzjxyrxx_list_view, data);
        this.data2 = data2;
    }


    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeSuspect item) {
        // Empty fields are cleared, so a reused row does not keep text from an earlier item.
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        if (!TextUtils.isEmpty(item.getJudgeDate())) {
            helper.setText(R.id.tv_judgeDate, item.getJudgeDate());
        } else {
            helper.setText(R.id.tv_judgeDate, "");
        }
        if (!TextUtils.isEmpty(item.getCaseNo())) {
            helper.setText(R.id.tv_caseNo, item.getCaseNo());
        } else {
            helper.setText(R.id.tv_caseNo, "");
        }

        if (!TextUtils.isEmpty(item.getCourt())) {
            helper.setText(R.id.tv_court, item.getCourt());
        } else {
            helper.setText(R.id.tv_court, "");
        }
        if (!TextUtils.isEmpty(item.getCause())) {
            helper.setText(R.id.tv_cause, item.getCause());
        } else {
            helper.setText(R.id.tv_cause, "");
        }
        if (!TextUtils.isEmpty(item.getMoney())) {
            helper.setText(R.id.tv_money, item.getMoney());
        } else {
            helper.setText(R.id.tv_money, "");
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setText(R.id.tv_content, item.getContent());
        } else {
            helper.setText(R.id.tv_content, "");
        }
        if (!TextUtils.isEmpty(item.getSentence())) {
            helper.setText(R.id.tv_sentence, item.getSentence());
        } else {
            helper.setText(R.id.tv_sentence, "");
        }

    }
}
