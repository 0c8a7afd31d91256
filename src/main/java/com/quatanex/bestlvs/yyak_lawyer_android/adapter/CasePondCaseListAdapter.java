/*
 * Binds case-pool search results into rows of the shared home-case layout. Each row shows the
 * description, a horizontal list of jurisdiction chips, the release date, the amount in yuan and
 * the case number.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class CasePondCaseListAdapter extends BaseQuickAdapter<CasePondCaseListEntity.DataBean.RecordsBean, BaseViewHolder> {
    private Context context;

    public CasePondCaseListAdapter(List<CasePondCaseListEntity.DataBean.RecordsBean> data, Context context) {
        super(R.layout.item_home_case_view, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CasePondCaseListEntity.DataBean.RecordsBean item) {
        helper.setText(R.id.item_caseSituation, (item.getCaseSituation()));
        // The list starts empty and is filled only when the comma-separated jurisdiction string is
        // non-empty. A null or empty value gives a row with no chips rather than a split on a
        // missing string, while "A,B" gives the chips A and B.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getJurisdictionList())) {
            String[] split = item.getJurisdictionList().split(",");

            for (String s : split) {
                list.add(s);
            }
        }

        // A new layout manager and chip adapter on each bind replace any chips left from a
        // recycled row.
        RecyclerView rv = helper.getView(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        ItemItemCityListAdapter itemItemCityListAdapter = new ItemItemCityListAdapter(list);
        rv.setAdapter(itemItemCityListAdapter);
        helper.setText(R.id.item_releaseDt, "发布于" + item.getReleaseDt());
        // Formatted through MoneyUtils.formatMoneyDip, then suffixed with the yuan unit.
        helper.setText(R.id.item_amount, MoneyUtils.formatMoneyDip(item.getAmount()) + "元");
        helper.setText(R.id.item_caseNo, "案件号:" + item.getCaseNo());
    }
}
