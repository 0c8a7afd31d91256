/*
 * Lists court notices, filling seven text fields per row plus a nested RecyclerView of the
 * notice's parties, built with GYGGPartyListAdapter. It holds an alternate list in data2, and
 * change() swaps that list with the displayed one, so repeated calls toggle between the two. The
 * stored context is used only to create the nested list's LinearLayoutManager.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import java.util.List;

public class GYGGListAdapter extends BaseQuickAdapter<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice, BaseViewHolder> {
    /**
     * Scratch reference for the swap in change(). After a call it still points at the list that
     * was shown before.
     */
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> data3;
    private Context context;
    List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> data2;

    /**
     * Does nothing while data2 is null. Each call shows data2 through setNewData and keeps the
     * previously shown list in data2, so an even number of calls returns to the starting list.
     */
    public void change() {
        // 保存原始数据以恢复
        if (data2 != null) {
            data3 = getData();
            setNewData(data2);
            data2 = data3;
        }
    }

    /**
     * Replaces only the alternate list. The visible rows stay as they are until change() is
     * called.
     */
    public void setData2(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> data2) {
        this.data2 = data2;
    }

    /**
     * data is displayed first, and data2 may be null until setData2 is called.
     */
    public GYGGListAdapter(List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> data, List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice> data2, Context context) {
        super(R.layout.item_fygg_lsit_view, data);
        this.context = context;
        this.data2 = data2;
    }

    @Override
    protected void convert(BaseViewHolder helper, JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice item) {
        // Empty fields are cleared, so a reused row keeps no text from an earlier notice.
        if (!TextUtils.isEmpty(item.getCourt())) {
            helper.setText(R.id.tv_court, item.getCourt());
        } else {
            helper.setText(R.id.tv_court, "");
        }
        if (!TextUtils.isEmpty(item.getNoticeType())) {
            helper.setText(R.id.tv_noticeType, item.getNoticeType());
        } else {
            helper.setText(R.id.tv_noticeType, "");
        }
        if (!TextUtils.isEmpty(item.getLayout())) {
            helper.setText(R.id.tv_layout, item.getLayout());
        } else {
            helper.setText(R.id.tv_layout, "");
        }
        if (!TextUtils.isEmpty(item.getPublishDate())) {
            helper.setText(R.id.tv_publishDate, item.getPublishDate());
        } else {
            helper.setText(R.id.tv_publishDate, "");
        }

        if (!TextUtils.isEmpty(item.getBody())) {
            helper.setText(R.id.tv_body, item.getBody());
        } else {
            helper.setText(R.id.tv_body, "");
        }
        if (!TextUtils.isEmpty(item.getProvince())) {
            helper.setText(R.id.tv_province, item.getProvince());
        } else {
            helper.setText(R.id.tv_province, "");
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            helper.setText(R.id.tv_url, item.getUrl());
        } else {
            helper.setText(R.id.tv_url, "");
        }

        List<JudicialDetailEntity.DataBean.SearchResult.JusticeCourtNotice.Party> party = item.getParty();
        // A new layout manager and party adapter are built on every bind. With no parties, the
        // nested adapter is removed.
        if (party != null && party.size() != 0) {
            RecyclerView rv = helper.getView(R.id.rv);
            // LinearLayoutManager defaults to vertical, so the parties stack one per line inside
            // the notice row.
            rv.setLayoutManager(new LinearLayoutManager(context));
            GYGGPartyListAdapter adapter = new GYGGPartyListAdapter(party);
            rv.setAdapter(adapter);
        } else {
            RecyclerView rv = helper.getView(R.id.rv);
            rv.setAdapter(null);
        }
    }
}
