/*
 * Shows a case summary row: the case number after "案件号:", the situation, the release date, the
 * amount formatted by MoneyUtils with a 元 suffix, and the jurisdiction as a horizontal nested list
 * driven by ItemItemCityListAdapter.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCaseListAdapter extends BaseQuickAdapter<HomeCaseListEntity.DataBean, BaseViewHolder> {
    private Context context;

    public HomeCaseListAdapter(List<HomeCaseListEntity.DataBean> data, Context context) {
        super(R.layout.item_home_case_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCaseListEntity.DataBean item) {
        helper.setText(R.id.item_caseNo, "案件号:" + item.getCaseNo());
        helper.setText(R.id.item_caseSituation, item.getCaseSituation());
        String jurisdiction = item.getJurisdiction();
        // String.split drops trailing empty pieces. "A,B" and "A,B," both give ["A","B"], while ""
        // gives one empty entry.
        String[] split = jurisdiction.split(",");
        List<String> list = new ArrayList<>();
        for (String s : split) {
            list.add(s);
        }
        RecyclerView RV = helper.getView(R.id.rv);
        // A new horizontal layout manager and a new adapter are created on every bind, replacing
        // whatever the recycled row's nested list held before.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置水平模式
        RV.setLayoutManager(manager);
        ItemItemCityListAdapter adapter = new ItemItemCityListAdapter(list);
        RV.setAdapter(adapter);
        helper.setText(R.id.item_releaseDt, "发布于" + item.getReleaseDt());

        helper.setText(R.id.item_amount, MoneyUtils.formatMoneyDip(item.getAmount()) + "元");

    }
}
