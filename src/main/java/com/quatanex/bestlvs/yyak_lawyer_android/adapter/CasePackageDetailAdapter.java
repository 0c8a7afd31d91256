/*
 * Binds the cases inside one case package into rows of the shared home-case layout. Each row shows
 * the case number, description, release date, formatted amount, a horizontal list of jurisdiction
 * chips, and a fixed label on the row's button.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class CasePackageDetailAdapter extends BaseQuickAdapter<CasePackageDetailEntity.DataBean.CaseInfoListBean, BaseViewHolder> {

    private Context context;

    public CasePackageDetailAdapter(List<CasePackageDetailEntity.DataBean.CaseInfoListBean> list, Context context) {
        super(R.layout.item_home_case_view, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CasePackageDetailEntity.DataBean.CaseInfoListBean item) {
        helper.setText(R.id.item_caseNo, "案件号:" + item.getCaseNo());
        helper.setText(R.id.item_caseSituation, item.getCaseSituation());
        RecyclerView rv = helper.getView(R.id.rv);
        // Here the jurisdiction list is a single comma-separated string, so "A,B" gives the chips
        // A and B.
        String[] split1 = item.getJurisdictionList().split(",");
        List<String> list = new ArrayList<>();
        for (String s : split1) {
            list.add(s);
        }
        // The layout manager and chip adapter are replaced on every bind, so the recycled row
        // shows only this case's jurisdictions.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        ItemItemCityListAdapter itemItemCityListAdapter = new ItemItemCityListAdapter(list);
        rv.setAdapter(itemItemCityListAdapter);
        helper.setText(R.id.item_releaseDt, "发布于" + item.getReleaseDt());
        // The amount is shown with no unit suffix, unlike CasePondCaseListAdapter, which appends
        // 元.
        helper.setText(R.id.item_amount, MoneyUtils.formatMoneyDip(item.getAmount()));
        // The button text is the same for every row, whatever the case.
        helper.setText(R.id.item_apply_btn, "查看详情");

    }
}
