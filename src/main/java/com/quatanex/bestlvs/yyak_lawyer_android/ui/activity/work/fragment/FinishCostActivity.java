/*
 * Shows a paged list of case records with pull-to-refresh and opens a detail screen for the tapped
 * record. initView builds the list and adapter, creates the presenter and sends the first request.
 * initListener wires refresh, load-more and row taps to the refresh layout and adapter that
 * initView assigns, so it must run after initView. The page state in current and flag is set
 * before each request, and onSuccess or onError then merges the result into mList or rolls the
 * page back.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DispositionCaseAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.DispositionCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.DispositionCaseModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.DispositionCasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishCostActivity extends BaseActivity<DispositionCasePresenter> implements DispositionCaseContract.DispositionCaseView{

    private SmartRefreshLayout s_refresh_layout;
    private RecyclerView rv;
    /**
     * True when the next successful response should replace the list, as on pull-to-refresh. False
     * when it should be appended, as on load-more and on the first load from initView, where the
     * list is still empty.
     */
    private boolean flag;
    /**
     * One-based page number reported by getCurrent. Refresh resets it to 1 and load-more
     * increments it.
     */
    private int current = 1;

    private List<DispositionCaseEntity.DataBean.RecordsBean> mList;

    private DispositionCaseAdapter mDispositionCaseAdapter;
    private IDetailTitleBar i_title_bar;
    private RelativeLayout rl_data_null;

    /**
     * Page data from the latest successful response. Every row tap forwards it to the detail
     * screen together with the tapped record.
     */
    private DispositionCaseEntity.DataBean dataBean;


    @Override
    public String getCaseStaus() {
        return "2";
    }
    /**
     * No law-status filter and no name-or-number filter are applied, because both getters return
     * null.
     */
    @Override
    public String getLawStatus() {
        return null;
    }
    @Override
    public String getNameOrNo() {
        return null;
    }
    @Override
    public int getCurrent() {
        return current;
    }
    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public void initData() {}

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        s_refresh_layout = findViewById(R.id.s_refresh_layout);
        rv = findViewById(R.id.rv);
        i_title_bar = findViewById(R.id.i_title_bar);
        rl_data_null = findViewById(R.id.rl_data_null);

        i_title_bar.setActivity(this);

        mList = new ArrayList<>();
        mDispositionCaseAdapter = new DispositionCaseAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mDispositionCaseAdapter);

        // The presenter is created and the first request is sent as soon as the views exist. flag
        // is still false at this point, so the first page is appended to the empty list.
        mPresenter = new DispositionCasePresenter(new DispositionCaseModel(), this);
        mPresenter.postRequestPublishedCaseSearchCase();
        showLoadingView();
    }

    @Override
    public void initListener() {

        s_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                flag = true;
                current = 1;
                mPresenter.postRequestPublishedCaseSearchCase();
                s_refresh_layout.finishRefresh();
            }
        });

        s_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                flag = false;
                // The page advances before the request; onError steps it back if the load-more
                // fails.
                current++;
                mPresenter.postRequestPublishedCaseSearchCase();
                s_refresh_layout.finishLoadMore();
            }
        });

        mDispositionCaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FinishCostActivity.this, DispositionDetailActivity.class);
                // position indexes mList directly, so mList has to match what the adapter
                // displays.
                intent.putExtra("data", mList.get(position));
                intent.putExtra("dataBean", dataBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_finishi_cost;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onSuccess(DispositionCaseEntity.DataBean recordsBean) {
        hideLoadingView();

        dataBean = recordsBean;
        // On refresh the old rows are dropped first. For example, with pages 1 to 3 loaded, a
        // refresh sets current to 1 and flag to true, so these 30 rows are cleared before the new
        // 10 are added.
        if (flag) {
            mList.clear();
        }
        mList.addAll(recordsBean.getRecords());
        mDispositionCaseAdapter.notifyDataSetChanged();
        // The empty-state view depends only on the total held after merging, so an empty load-more
        // page leaves the existing rows visible.
        if (mList.size() == 0){
            rl_data_null.setVisibility(View.VISIBLE);
        }else{
            rl_data_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCntSuccess(DispositionCaseNumberEntity.DataBean dataBean) {

    }

    @Override
    public void onError(String msg) {
        // Only a failed load-more past page one rolls back. If page 3 fails, current returns to 2
        // and flag becomes true, so the next successful response replaces the list instead of
        // appending. A failed refresh or first load leaves current at 1.
        if (!flag && current > 1) {
            current -= 1;
            flag = true;
        }
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
