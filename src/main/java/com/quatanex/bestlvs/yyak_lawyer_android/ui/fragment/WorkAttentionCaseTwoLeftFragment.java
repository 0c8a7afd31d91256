/*
 * Shows a paged list of followed cases with a swipe menu for unfollowing a case, and opens a
 * case's detail screen when a row is tapped. Pull-to-refresh resets mCurrent to 1 and load-more
 * increases it, then each asks the presenter for a page. Page replies reach onSuccess, errors
 * reach onError, and unfollow replies reach onCancelSuccess. mList is shared by the adapter and
 * these callbacks, so each change to it is followed by notifyDataSetChanged. The presenter is
 * created in initView, so initView must run before initListener, initData or the event handler.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SPUtils;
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePondCaseListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkAttentionCaseTwoLeftContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.WorkAttentionCaseTwoLeftModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.WorkAttentionCaseTwoLeftPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkAttentionCaseTwoLeftFragment extends BaseFragment<WorkAttentionCaseTwoLeftPresenter> implements WorkAttentionCaseTwoLeftContract.WorkAttentionCaseTwoLiftView {

    private SwipeRecyclerView rv;
    private RelativeLayout rl_data_null;

    /**
     * 1-based page number. Refresh resets it to 1 and load-more increments it; onSuccess checks it
     * to decide whether to replace the rows or append to them.
     */
    private int mCurrent = 1;
    /**
     * Fixed follow type returned unchanged by getAttentionType.
     */
    private String attentionType = "1";
    private CasePondCaseListAdapter casePondCaseListAdapter;

    private List<CasePondCaseListEntity.DataBean.RecordsBean> mList;
    private SmartRefreshLayout refresh_layout;

    /**
     * Row index and case id saved when the unfollow menu item is tapped. onCancelSuccess removes
     * mList at this index, so the index must still point at the same row when the reply arrives.
     */
    private int position;
    private String caseId;

    @Override
    public void initView(View view) {
        rv = view.findViewById(R.id.rv);
        rl_data_null = view.findViewById(R.id.rl_data_null);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        mPresenter = new WorkAttentionCaseTwoLeftPresenter(new WorkAttentionCaseTwoLeftModel(), this);
        mList = new ArrayList<>();
        casePondCaseListAdapter = new CasePondCaseListAdapter(mList, getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // 60dp is converted to pixels so the menu item keeps the same physical width on
                // any screen density; its height fills the whole row.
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
                // The index and case id are stored before the request so that getCaseId and
                // onCancelSuccess can use them once the presenter responds.
                position = adapterPosition;
                caseId = mList.get(position).getCaseId();
                mPresenter.postRequestAcctionCaseInfo();
                showLoadingView();
            }
        };
        rv.setOnItemMenuClickListener(itemMenuClickListener);
        rv.setAdapter(casePondCaseListAdapter);
    }

    @Override
    public void initListener() {

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts again at page 1, so onSuccess replaces the list instead of
                // appending to it. finishRefresh runs right after the request is issued, not when
                // the reply comes back.
                mCurrent = 1;
                mPresenter.postRequestShowMyCaseFollow();
                refreshLayout.finishRefresh();//完成一次下拉
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after the first page, mCurrent goes from 1 to 2, so getCurrent returns
                // "2" and onSuccess appends the new rows.
                mCurrent++;
                mPresenter.postRequestShowMyCaseFollow();
                refreshLayout.finishLoadMore();//完成一次上拉
            }
        });

        casePondCaseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no stored token, a MainTokenVanishEvent is posted instead of opening the
                // detail screen.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                } else {
                    Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                    // Prefixing with "" turns the values into strings; a null id or number becomes
                    // the text "null".
                    intent.putExtra("caseId", "" + mList.get(position).getCaseId());
                    intent.putExtra("caseNo", "" + mList.get(position).getCaseNo());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // First load, using mCurrent's starting value of 1.
        mPresenter.postRequestShowMyCaseFollow();
    }

    @Override
    public void onClick(View view) {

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
    public int bindLayout() {
        return R.layout.fragment_attention_case_two_left;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public String getCurrent() {
        // Page number as text, for example 3 becomes "3".
        return mCurrent + "";
    }

    @Override
    public String getSize() {
        // Fixed page size of ten rows.
        return "10";
    }

    @Override
    public void onSuccess(List<CasePondCaseListEntity.DataBean.RecordsBean> dataBeans) {
        hideLoadingView();
        // An empty first page clears the rows already in mList, shows the empty view and
        // returns. An empty later page adds nothing.
        if (dataBeans.size() == 0 && mCurrent == 1) {
            mList.clear();
            casePondCaseListAdapter.notifyDataSetChanged();
            rl_data_null.setVisibility(View.VISIBLE);
            return;
        }

        // A non-empty first page replaces the old rows; later pages are appended after them.
        if (mCurrent == 1) {
            mList.clear();
        }
        rl_data_null.setVisibility(View.GONE);

        mList.addAll(dataBeans);

        // The adapter is already built in initView. This branch rebuilds it and attaches it again
        // only if it is null.
        if (casePondCaseListAdapter == null) {
            casePondCaseListAdapter = new CasePondCaseListAdapter(mList, getContext());
            rv.setAdapter(casePondCaseListAdapter);
        }
        casePondCaseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onCancelSuccess() {
        hideLoadingView();
        // The unfollowed row is removed locally instead of reloading the list. The empty view
        // shows again once the last row is gone.
        mList.remove(position);
        casePondCaseListAdapter.notifyDataSetChanged();
        if (mList.size() == 0){
            rl_data_null.setVisibility(View.VISIBLE);
        }else {
            rl_data_null.setVisibility(View.GONE);
        }
    }

    @Override
    public String getAttentionType() {
        return attentionType;
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    /**
     * Reloads the list when an AnewLoginEvent is delivered on the main thread. mCurrent is not
     * reset, so the request uses whichever page was requested last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void anewLoginEvent(AnewLoginEvent anewLoginEvent) {
        mPresenter.postRequestShowMyCaseFollow();
    }
}
