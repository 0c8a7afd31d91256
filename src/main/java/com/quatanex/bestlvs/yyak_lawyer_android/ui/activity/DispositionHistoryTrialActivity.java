/*
 * Lists the history progress entries of one case and opens a detail screen for a tapped entry.
 * initView reads caseId, caseType1 and statusName from the launching intent, binds mList to the
 * adapter and creates the presenter. initData and pull-to-refresh ask the presenter for the list,
 * and results come back through onSuccess or onError. getCaseId hands the intent's caseId to the
 * presenter side. Because mPresenter is created only in initView, it must have run before initData
 * or a refresh.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DispositionHistoryTrialAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionHisToryTrialContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.DispositionHistoryTrialModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.DispositionHistoryTrialPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DispositionHistoryTrialActivity extends BaseActivity<DispositionHistoryTrialPresenter> implements DispositionHisToryTrialContract.DispositionHisToryTrialView {

    private String statusName;
    public String caseId;
    public String caseType1;

    IDetailTitleBar bar;
    private RecyclerView rv;
    private DispositionHistoryTrialAdapter dispositionEvolveAdapter;
    private List<DispositionHisCaseEntity.DataBean> mList;

    private SmartRefreshLayout smartRefreshLayout;

    private RelativeLayout rl_data_null;

    /**
     * Android creates activities through this no-argument constructor; the field values come from
     * the intent in initView.
     */
    public DispositionHistoryTrialActivity(){

    }

    /**
     * Values set here are overwritten from the intent extras in initView.
     */
    public DispositionHistoryTrialActivity(String caseId, String processId, String trial, String caseType1, String statusName) {
        this.statusName = statusName;
        this.caseId = caseId;
        this.caseType1 = caseType1;
    }

    @Override
    public void initView() {

        rv = findViewById(R.id.rv);

        bar = findViewById(R.id.bar);

        // The caseId read here is what getCaseId returns and what each item click forwards.
        Intent intent = getIntent();
        statusName = intent.getStringExtra("statusName");
        caseId = intent.getStringExtra("caseId");
        caseType1 = intent.getStringExtra("caseType1");

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rl_data_null = findViewById(R.id.rl_data_null);

        // This is the list given to the adapter; onSuccess clears and refills it in place rather
        // than assigning a new list.
        mList = new ArrayList<>();

        dispositionEvolveAdapter = new DispositionHistoryTrialAdapter(mList);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(dispositionEvolveAdapter);

        bar.setActivity(DispositionHistoryTrialActivity.this);

        mPresenter = new DispositionHistoryTrialPresenter(new DispositionHistoryTrialModel(),this);
    }

    @Override
    public void initListener() {
        dispositionEvolveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The tapped entry is taken from mList by position. The detail screen gets the
                // whole entry, its start time and process id, and this case's id and type.
                DispositionHisCaseEntity.DataBean dataBean = mList.get(position);
                Intent intent = new Intent(DispositionHistoryTrialActivity.this, DispositionHistoryTrialDetailActivity.class);
                intent.putExtra("databean", dataBean);
                intent.putExtra("startDt",dataBean.getStartDt());
                intent.putExtra("caseId",caseId);
                intent.putExtra("caseType1",caseType1);
                intent.putExtra("processId",dataBean.getProcessId());
                startActivity(intent);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Shows the loading overlay, which hideLoadingView in onSuccess or onError
                // removes.
                showLoadingView();
                mPresenter.postRequestCaseHistoryProgressList();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData() {
        mPresenter.postRequestCaseHistoryProgressList();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_disposition_history_trial;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public void onSuccess(List<DispositionHisCaseEntity.DataBean> result) {
        // Replaces the whole list with the result. An empty result shows rl_data_null and any
        // other hides it, and notifyDataSetChanged redraws every row.
        hideLoadingView();
        mList.clear();
        mList.addAll(result);

        if (mList.isEmpty()){
            //没数据
            rl_data_null.setVisibility(View.VISIBLE);
        }else {
            //有数据
            rl_data_null.setVisibility(View.GONE);
        }

        dispositionEvolveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String result) {
        // A failure leaves mList and the empty view as they were and only shows the message.
        hideLoadingView();
        showToast(result);
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
