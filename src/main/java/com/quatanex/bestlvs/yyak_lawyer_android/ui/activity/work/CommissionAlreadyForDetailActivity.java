/*
 * Shows the detail lines of one applied commission record, passed as the serializable "data"
 * extra, in a vertical list. Tapping a row opens CaseDetailActivity with that row's caseId and
 * caseNo. All data comes from the intent; initData, onClick and the loading hooks do nothing.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.AlreadyApplyForDetailListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已申请列表  代理费 详情
 */
public class CommissionAlreadyForDetailActivity extends BaseActivity {


    private IDetailTitleBar i_title_bar;
    /**
     * Must be present in the intent, since initView reads its detail list at once.
     */
    private CommissionListEntity.DataBean.RecordsBean mData;
    private AlreadyApplyForDetailListAdapter mAlreadyApplyForDetailListAdapter;
    private RecyclerView rv;

    @Override
    public int bindLayout() {
        return R.layout.activity_commission_already_for_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        mData = (CommissionListEntity.DataBean.RecordsBean) getIntent().getSerializableExtra("data");

        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        List<CommissionListEntity.DataBean.RecordsBean.DetailListBean> list = new ArrayList<>();
        // The adapter gets a copy of the detail list as its rows, plus the original list as its
        // second argument.
        list.addAll(mData.getDetailList());
        mAlreadyApplyForDetailListAdapter = new AlreadyApplyForDetailListAdapter(list, mData.getDetailList());
        rv.setAdapter(mAlreadyApplyForDetailListAdapter);

    }

    @Override
    public void initListener() {
        // Uses the adapter created in initView, so that adapter must already exist when this runs.
        mAlreadyApplyForDetailListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CommissionAlreadyForDetailActivity.this, CaseDetailActivity.class);
                // position indexes mData's detail list directly. This matches the adapter rows
                // because the row list is a copy in the same order.
                intent.putExtra("caseId", mData.getDetailList().get(position).getCaseId());
                intent.putExtra("caseNo", mData.getDetailList().get(position).getCaseNo());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }


}
