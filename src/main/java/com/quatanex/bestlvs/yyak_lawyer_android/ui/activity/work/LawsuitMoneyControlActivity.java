/*
 * Shows the user's lawsuit money records in a list and opens LawsuitMoneyDetailActivity to view,
 * edit or add one. initView must run before initListener and initData, because it creates the
 * adapter, the refresh layout and mPresenter that both of them use. Data moves one way:
 * getRequestGetListByUser on the presenter, then onSuccess or onError back here. The list is
 * reloaded on first load, on pull-to-refresh, and whenever a LawsuitMoneyDetailSubmitEvent arrives
 * over EventBus while the activity is registered.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LawsuitMoneyControlListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.LawsuitMoneyControlActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawsuitMoneyControlEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LawsuitMoneyDetailSubmitEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.LawsuitMoneyControlActivityModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.LawsuitMoneyControlActivityPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LawsuitMoneyControlActivity extends BaseActivity<LawsuitMoneyControlActivityPresenter> implements LawsuitMoneyControlActivityContract.LawsuitMoneyControlActivityView {

    private RecyclerView rv;
    /**
     * The one backing list given to the adapter; onSuccess changes its contents in place, so the
     * adapter and the click handler always index the same rows.
     */
    private List<LawsuitMoneyControlEntity.DataBean> mList;
    private LawsuitMoneyControlListAdapter lawsuitMoneyControlListAdapter;
    private TextView tv_add;
    private IDetailTitleBar i_title_bar;
    /**
     * Placeholder shown only when the last successful fetch returned no rows.
     */
    private RelativeLayout rl_data_null;
    private SmartRefreshLayout smartRefreshLayout;


    @Override
    public void initView() {

        StatusBarUtil.setStatusBarDarkTheme(this,false);

        // 注册事件
        EventBus.getDefault().register(this);


        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        tv_add = findViewById(R.id.tv_add);
        rl_data_null = findViewById(R.id.rl_data_null);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);


        rv =findViewById(R.id.rv);

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        // The list must exist before the adapter is built, since the adapter is handed this same
        // instance.
        mList = new ArrayList<>();
        lawsuitMoneyControlListAdapter = new LawsuitMoneyControlListAdapter(mList);
        rv.setAdapter(lawsuitMoneyControlListAdapter);


        // Created last in initView; initListener, initData and the event handler all call through
        // mPresenter.
        mPresenter = new LawsuitMoneyControlActivityPresenter(new LawsuitMoneyControlActivityModel(),this);
    }

    @Override
    public void initListener() {
        tv_add.setOnClickListener(this);
        lawsuitMoneyControlListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                mList.get(position).getStatus();
                // position indexes mList, which matches the adapter's rows because both share the
                // list; the tapped row's cushionCode and canEdit flag go to the detail screen.
                Intent i = new Intent(LawsuitMoneyControlActivity.this,LawsuitMoneyDetailActivity.class);
                i.putExtra("cushionCode",mList.get(position).getCushionCode());
                i.putExtra("canEdit",mList.get(position).isCanEdit());
                startActivity(i);


            }
        });


        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs right after the request is sent, so the pull indicator closes
                // at once while the loading view stays until onSuccess or onError hides it.
                showLoadingView();
                mPresenter.getRequestGetListByUser();
                smartRefreshLayout.finishRefresh();
            }
        });


        //不允许加载更多
        smartRefreshLayout.setEnableLoadMore(false);

    }


    @Override
    public void initData() {
        // First load; shows the loading view, which the presenter's callback later hides.
        showLoadingView();
        mPresenter.getRequestGetListByUser();
    }

    @Override
    public void onClick(View v) {

        // Only tv_add registers this activity as its click listener, so this opens the detail
        // screen with no extras, unlike a row tap.
        Intent i = new Intent(LawsuitMoneyControlActivity.this,LawsuitMoneyDetailActivity.class);
        startActivity(i);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_lawsuit_money_control;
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
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onError(String msg) {
        // Only hides the loading view; the list and placeholder keep whatever the last success
        // set.
        hideLoadingView();
    }

    @Override
    public void onSuccess(List<LawsuitMoneyControlEntity.DataBean> dataBeans) {
        hideLoadingView();
        // Replaces rather than appends: with 3 rows shown and 0 returned, mList becomes empty, the
        // placeholder becomes visible and the adapter redraws zero rows.
        mList.clear();
        mList.addAll(dataBeans);
        if (mList.size()==0){
            rl_data_null.setVisibility(View.VISIBLE);
        }else{
            rl_data_null.setVisibility(View.GONE);
        }
        lawsuitMoneyControlListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lawsuitMoneyDetailSubmitEvent(LawsuitMoneyDetailSubmitEvent event) {
        // Runs on the main thread and reloads without showing the loading view, unlike initData
        // and pull-to-refresh.
        mPresenter.getRequestGetListByUser();
    }

    // 注销事件
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it EventBus would keep delivering
        // events to, and holding, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
