/*
 * Lists the cost requests of one case and opens AddCostDetailActivity to add a new request or open
 * an existing row. The case id and status name come from the two-argument constructor, and the
 * case id is handed out through getCaseId. Reloads come from initData, pull-to-refresh and
 * CostApplyForFragmentEvent, all through getRequestCushionGetList, and the results land in
 * onSuccess or onError. EventBus is registered in initView and released in onDestroy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CostApplyForListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CostApplyForContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseApplyForListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CostApplyForFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CostApplyForModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CostApplyForPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddCostDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成本申请列表界面
 */
public class CostApplyForFragment extends BaseFragment<CostApplyForPresenter>
        implements CostApplyForContract.CostApplyForView {

    private RecyclerView rv;
    private LinearLayout ll_add;
    private CostApplyForListAdapter mCostApplyForListAdapter;
    private List<CaseApplyForListEntity.DataBean> mList;
    private String caseId;
    private String statusName;  // 状态名称
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout rl_data_null;

    /**
     * Used when the system re-creates the fragment; caseId and statusName exist only as fields set
     * by the other constructor, so they are then null.
     */
    public CostApplyForFragment() {
    }

    /**
     * Both values are kept only in fields.
     */
    public CostApplyForFragment(String caseId, String statusName) {
        this.caseId = caseId;
        this.statusName = statusName;
    }

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroy; this lets costApplyForFragmentEvent receive
        // reloads.
        EventBus.getDefault().register(this);
        rv = view.findViewById(R.id.rv);
        ll_add = view.findViewById(R.id.ll_add);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        rl_data_null = view.findViewById(R.id.rl_data_null);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mList = new ArrayList<>();

        // The adapter shares mList, so onSuccess refills it in place and notifies.
        mCostApplyForListAdapter = new CostApplyForListAdapter(mList);
        rv.setAdapter(mCostApplyForListAdapter);

        // For cases finished as "成功办结" the add entry is hidden, so no new cost can be added.
        if ("成功办结".equals(statusName)) {
            ll_add.setVisibility(View.GONE);
        }

        mPresenter = new CostApplyForPresenter(new CostApplyForModel(), this);
    }

    @Override
    public void initListener() {
        ll_add.setOnClickListener(this);
        mCostApplyForListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int positions) {
                // A row tap passes that row's cushionCode, status and canEdit so the detail screen
                // opens that record; the add button sends only caseId.
                Intent intent = new Intent(getActivity(), AddCostDetailActivity.class);
                intent.putExtra("caseId", caseId);
                intent.putExtra("cushionCode", mList.get(positions).getCushionCode());
                intent.putExtra("status", mList.get(positions).getStatus());
                intent.putExtra("canEdit", mList.get(positions).isCanEdit());
                startActivity(intent);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                showLoadingView();
                mPresenter.getRequestCushionGetList();
                // The spinner is stopped right after the request is sent; the loading view stays
                // until onSuccess or onError.
                smartRefreshLayout.finishRefresh();
            }
        });

    }

    @Override
    public void initData() {
        // Unlike pull-to-refresh, the first load shows no loading view.
        mPresenter.getRequestCushionGetList();
    }

    @Override
    public void onClick(View v) {
        // ll_add is the only view this file registers with this listener, so there is no switch on
        // the id.
        Intent intent = new Intent(getActivity(), AddCostDetailActivity.class);
        intent.putExtra("caseId", caseId);
        startActivity(intent);
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public void onSuccess(List<CaseApplyForListEntity.DataBean> dataBeans) {
        hideLoadingView();

        mList.clear();
        mList.addAll(dataBeans);
        // An empty result shows the placeholder instead of rows.
        if (mList.isEmpty()) rl_data_null.setVisibility(View.VISIBLE);
        else rl_data_null.setVisibility(View.GONE);
        mCostApplyForListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void costApplyForFragmentEvent(CostApplyForFragmentEvent e) {
        // Event-driven reloads also skip the loading view.
        mPresenter.getRequestCushionGetList();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_cost_apply_for;
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
