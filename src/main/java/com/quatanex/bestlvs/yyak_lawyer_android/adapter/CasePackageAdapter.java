/*
 * Binds case-package records into list rows. Each row shows the package number, creation date,
 * case count and total amount as prefixed Chinese labels, plus a horizontal chip list of
 * jurisdictions built from the record.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class CasePackageAdapter extends BaseQuickAdapter<CasePackageEntity.DataBean.RecordsBean, BaseViewHolder> {
    private Context context;

    public CasePackageAdapter(List<CasePackageEntity.DataBean.RecordsBean> data, Context context) {
        super(R.layout.item_case_package_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CasePackageEntity.DataBean.RecordsBean item) {
        helper.setText(R.id.item_caseNo, "案件包编号:" + item.getPackageNo());
        helper.setText(R.id.item_releaseDt, "发布于" + item.getCreateDt());
        helper.setText(R.id.item_number, "共" + item.getCaseNum() + "件");
        // The amount is formatted by MoneyUtils.formatMoneyDip and then suffixed with the yuan
        // unit.
        helper.setText(R.id.item_amount, "标的总额: " + MoneyUtils.formatMoneyDip(item.getAmount()) + "元");
        // Only the first entry of the jurisdiction list is read, and it is split on commas, so an
        // entry "A,B,C" yields three chips: A, B and C. The list must hold at least one entry.
        String[] split = item.getJurisdictionList().get(0).split(",");
        List<String> list = new ArrayList<>();
        for (String s : split) {
            list.add(s);
        }
        // A new horizontal layout manager and chip adapter are set on each bind, replacing
        // whatever the recycled view held.
        RecyclerView rv = helper.getView(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        ItemItemCityListAdapter itemItemCityListAdapter = new ItemItemCityListAdapter(list);
        rv.setAdapter(itemItemCityListAdapter);

    }
}
