/*
 * Pages through a commission list fetched by CommonCommissionQueryPresenter and opens
 * CommissionDetailActivity when a record is tapped. The presenter reads its request parameters
 * back from this view through the getters. The current field therefore decides which page is
 * requested: the listeners change it before each request, onListSuccess reads it to choose between
 * replacing and appending rows, and onError steps it back. initListener and initData both rely on
 * the adapter, list and presenter that initView creates.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.AlreadyTrueDownAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonCommissionQueryContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommonCommissionQueryModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommonCommissionQueryPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the commission records for this view in one list: a refresh reloads page 1, and a
 * load-more appends the next page.
 */
public class CommissionAlreadyTrueDownFragment extends BaseFragment implements CommonCommissionQueryContract.CommonCommissionQueryView {
    private RecyclerView rv;
    private AlreadyTrueDownAdapter alreadyTrueDownAdapter;
    /**
     * Backing list shared with the adapter. It is created once and only changed in place, so the
     * adapter sees every update and click positions map straight onto it.
     */
    private List<CommissionListEntity.DataBean.RecordsBean> mList;
    //当前页数，默认为1
    private int current=1;
    private CommonCommissionQueryPresenter commonCommissionQueryPresenter;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout rl_data_null;

    @Override
    public int bindLayout() {
        return R.layout.fragment_commission_already_true_down;
    }

    @Override
    public void initView(View view) {
        rv = view.findViewById(R.id.rv);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        rl_data_null = view.findViewById(R.id.rl_data_null);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mList = new ArrayList<>();
        alreadyTrueDownAdapter = new AlreadyTrueDownAdapter(mList);
        rv.setAdapter(alreadyTrueDownAdapter);
        commonCommissionQueryPresenter = new CommonCommissionQueryPresenter(new CommonCommissionQueryModel(), this);
    }

    @Override
    public void initListener() {
        alreadyTrueDownAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), CommissionDetailActivity.class);
                // The click position indexes mList directly, which holds because the adapter was
                // built on this same list object.
                intent.putExtra("commissionCode", mList.get(position).getCommissionCode());
                //类型=已通过申请
                intent.putExtra("code",2);
                startActivity(intent);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 before the request makes the presenter ask for the first page,
                // and makes onListSuccess clear the old rows instead of appending.
                current = 1;
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                // The refresh indicator is closed as soon as the request is sent, not when the
                // response arrives.
                smartRefreshLayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request, so the presenter reads the new page number:
                // after a refresh current is 1, and one load-more requests page 2.
                current++;
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initData() {
        // The first load uses the default current of 1, so onListSuccess replaces the empty list.
        commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String getCurrent() {
        // The page number goes out as a string, for example "2" after one load-more.
        return "" + current;
    }

    @Override
    public String getPayYear() {
        return null;
    }

    @Override
    public String getPayMonth() {
        return null;
    }

    @Override
    public String getApplyType() {
        //定值
        return "1";
    }

    @Override
    public String getSize() {
        // Each request asks for 10 records per page.
        return "10";
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onListSuccess(CommissionListEntity.DataBean result) {
        // Page 1 clears the list in place, not replacing it, so the adapter keeps pointing at the
        // same object; any other page appends. A null getRecords() would throw in addAll.
        if (current == 1) {
            mList.clear();
        }
        mList.addAll(result.getRecords());
        // The placeholder shows only when the whole list is empty, such as a first page with no
        // records. An empty later page keeps the existing rows and leaves the placeholder hidden.
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }
        alreadyTrueDownAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        // A failed load-more steps current back, so the next load-more asks for that page again.
        if (current > 1) {
            current--;
        }
    }
}
