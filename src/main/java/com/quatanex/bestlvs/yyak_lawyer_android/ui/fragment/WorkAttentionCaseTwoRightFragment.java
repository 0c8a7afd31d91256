/*
 * Shows a paged list of followed case packages with a swipe menu for unfollowing a package, and
 * opens a package's detail screen on tap. Refresh and load-more change mCurrent and request a
 * page. onSuccess replaces the list for page 1 and appends to it for later pages, and
 * onCancelSuccess handles unfollow replies. The presenter is created in initData, so the refresh,
 * load-more and swipe handlers need initData to have run first. The contract getters expose the
 * page number, page size, fixed follow type and selected package id.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePackageAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkAttentionCaseTwoRightContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.WorkAttentionCaseTwoRightModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.WorkAttentionCaseTwoRightPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CasePackageDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkAttentionCaseTwoRightFragment extends BaseFragment<WorkAttentionCaseTwoRightPresenter> implements WorkAttentionCaseTwoRightContract.WorkAttentionCaseTwoRightView {

    private SwipeRecyclerView rv;
    /**
     * 1-based page number. It is set to 1 by refresh, increased by load-more, and checked by
     * onSuccess to decide between replacing and appending.
     */
    private int mCurrent = 1;
    private RelativeLayout rl_data_null;
    private CasePackageAdapter mCasePackageAdapter;
    private List<CasePackageEntity.DataBean.RecordsBean> mList;
    private SmartRefreshLayout refresh_layout;

    /**
     * Row index and package id saved when the unfollow item is tapped; onCancelSuccess removes
     * mList at this index.
     */
    private int position;
    private String packageId;

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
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
    public void onClick(View view) {

    }

    @Override
    public void initView(View view) {
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rl_data_null = view.findViewById(R.id.rl_data_null);
        mList = new ArrayList<>();
        mCasePackageAdapter = new CasePackageAdapter(mList, getContext());
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // The menu item is 60dp wide, converted to pixels, and fills the row's height.
                int width = FontDisplayUtil.dip2px(getContext(),60f);
                rightMenu.addMenuItem(new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.ic_cehua_bg)
                        .setText("取消关注")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        rv.setSwipeMenuCreator(menuCreator);
        OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                // These are saved before the request so that getPackageId and onCancelSuccess can
                // read them after the presenter replies.
                position = adapterPosition;
                packageId = mList.get(position).getPackageId();
                mPresenter.postRequestCasePackageInfo();
                showLoadingView();
            }
        };
        rv.setOnItemMenuClickListener(itemMenuClickListener);
        rv.setAdapter(mCasePackageAdapter);
        // refresh_layout is looked up here because initListener attaches its refresh and load-more
        // listeners to it.
        refresh_layout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the reply replace the list. The refresh indicator is
                // closed right away, not when the reply arrives.
                mCurrent = 1;
                mPresenter.postRequestShowMyCasePackageFollow();
                refreshLayout.finishRefresh();//完成一次下拉
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, 2 becomes 3, so getCurrent returns "3" and the reply is appended.
                mCurrent++;
                mPresenter.postRequestShowMyCasePackageFollow();
                refreshLayout.finishLoadMore();//完成一次上拉
            }
        });

        mCasePackageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the package detail screen and passes the id as a string extra; a null id
                // becomes "null".
                Intent intent = new Intent(getActivity(), CasePackageDetailActivity.class);
                intent.putExtra("packageId",""+mList.get(position).getPackageId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The presenter is created here, so it exists only after initData has run. The first
        // request asks for page 1.
        mPresenter = new WorkAttentionCaseTwoRightPresenter(new WorkAttentionCaseTwoRightModel(),this);
        mPresenter.postRequestShowMyCasePackageFollow();
    }

    @Override
    public String getCurrent() {
        // Page number as text, for example 1 gives "1".
        return mCurrent+"";
    }

    @Override
    public String getSize() {
        // Ten rows per page.
        return "10";
    }

    @Override
    public String getAttentionType() {
        // The follow type is fixed at "1".
        return "1";
    }

    @Override
    public void onSuccess(List<CasePackageEntity.DataBean.RecordsBean> recordsBeans) {
        hideLoadingView();
        // An empty first page clears rows from an earlier load and shows the empty view.
        if (recordsBeans.size()==0&&mCurrent==1){
            mList.clear();
            mCasePackageAdapter.notifyDataSetChanged();
            rl_data_null.setVisibility(View.VISIBLE);
            return;
        }
        // A non-empty page hides the empty view. Page 1 replaces the rows and later pages are
        // appended.
        rl_data_null.setVisibility(View.GONE);
        if (mCurrent==1){
            mList.clear();
        }
        mList.addAll(recordsBeans);
        if (mCasePackageAdapter == null) {
            mCasePackageAdapter = new CasePackageAdapter(mList, getContext());
        }
        mCasePackageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public String getPackageId() {
        // Package id from the last unfollow tap; it is null until one is tapped.
        return packageId;
    }

    @Override
    public void onCancelSuccess() {
        hideLoadingView();
        // The row at the saved index is removed locally instead of reloading. The empty view is
        // shown once no rows remain.
        mList.remove(position);
        mCasePackageAdapter.notifyDataSetChanged();
        if (mList.size() == 0){
            rl_data_null.setVisibility(View.VISIBLE);
        }else {
            rl_data_null.setVisibility(View.GONE);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_attention_case_two_right;
    }
}
