/*
 * Lists the user's claimed cases in pages of 10, supports swiping a row to cancel its claim, and
 * opens a case's detail screen when a row is tapped. initView builds the swipeable list and
 * creates the presenter. initData requests the first page, and initListener wires pull-to-refresh,
 * load-more and row taps. A swipe-menu tap saves the row's adapter index in position. getCaseId
 * and getCaseNo read that row, and onCancelApplyForCaseSuccess removes it. mCurrent holds the page
 * that getCurrent reports and decides in onSuccess whether the response replaces or extends mList.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.InTheClaimCaseTwoContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.InTheClaimCaseTwoModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.InTheClaimCaseTwoPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InTheClaimCaseTwoFragment extends BaseFragment<InTheClaimCaseTwoPresenter> implements InTheClaimCaseTwoContract.InTheClaimCaseView {
    private SwipeRecyclerView srv;
    private List<CasePondCaseListEntity.DataBean.RecordsBean> mList;
    private CasePondCaseListAdapter casePondCaseListAdapter;
    private SmartRefreshLayout refresh_layout;
    /**
     * One-based page number. Refresh sets it to 1, load-more adds one, and getCurrent returns it
     * as a string.
     */
    private int mCurrent = 1;
    private RelativeLayout rl_data_null;
    /**
     * Index into mList of the row whose cancel menu was tapped last. It stays set until the next
     * menu tap, and the case getters and the success callback all read the row through it.
     */
    private int position;


    @Override
    public int bindLayout() {
        return R.layout.fragment_in_the_case_two;
    }

    @Override
    public void initView(View view) {
        srv = view.findViewById(R.id.srv);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        mList = new ArrayList<>();

        rl_data_null = view.findViewById(R.id.rl_data_null);

        // The adapter is created before the swipe menu creator and click listener are installed.
        // It is attached to the list only after both, at the end of initView.
        casePondCaseListAdapter = new CasePondCaseListAdapter(mList, getContext());
        srv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each row gets one right-hand menu item that is 60 dp wide, converted to pixels, with a
        // white label on the drawable background, and it fills the row's height.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                int width = FontDisplayUtil.dip2px(getContext(),60);

                SwipeMenuItem swipeMenuItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.ic_cehua_bg)
                        .setText("取消申领")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)              //宽度
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(swipeMenuItem);
            }
        };

        srv.setSwipeMenuCreator(swipeMenuCreator);

        OnItemMenuClickListener onItemMenuClickListener = new
                OnItemMenuClickListener() {

                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                        // Closing the menu first lets the row slide back while the cancel request
                        // is in flight.
                        menuBridge.closeMenu();

                        // 菜单所在的adapter位置。
                        position = adapterPosition;

                        mPresenter.postRequestCancelApplyForCase();
                    }
                };

        srv.setOnItemMenuClickListener(onItemMenuClickListener);

        srv.setAdapter(casePondCaseListAdapter);
        // The presenter is assigned last in initView. initData and the refresh, load-more and menu
        // handlers all call it, so they depend on initView having run.
        mPresenter = new InTheClaimCaseTwoPresenter(new InTheClaimCaseTwoModel(), this);
    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mCurrent = 1;
                mPresenter.postRequestShowMyCaseClaiming();
                // The refresh indicator is dismissed right after the request is sent, not when its
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mCurrent++;
                mPresenter.postRequestShowMyCaseClaiming();
                refreshLayout.finishLoadMore();
            }
        });

        casePondCaseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a stored token, the tap posts MainTokenVanishEvent on the default
                // EventBus and no detail screen opens.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))){
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                    return;
                }
                Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                // Both extras are built by string concatenation, so they always arrive as Strings.
                // A null id or number is sent as the text "null".
                intent.putExtra("caseId", "" + mList.get(position).getCaseId());
                intent.putExtra("caseNo", "" + mList.get(position).getCaseNo());
                startActivity(intent);
            }
        });


    }

    @Override
    public void initData() {
        mPresenter.postRequestShowMyCaseClaiming();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String getCurrent() {
        return "" + mCurrent;
    }

    @Override
    public String getSize() {
        return "10";
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public String getApplyType() {
        return "1";
    }

    @Override
    public void onSuccess(List<CasePondCaseListEntity.DataBean.RecordsBean> dataBeans) {
        // Only page 1 clears the list. For example, a refresh with 30 rows held and 10 returned
        // ends with 10 rows, while load-more to page 2 with 10 returned ends with 40.
        if (mCurrent == 1) {
            mList.clear();
        }
        mList.addAll(dataBeans);

        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }
        // When the adapter field is null, a new adapter is built over mList and attached to the
        // list before the notify below.
        if (casePondCaseListAdapter == null) {
            casePondCaseListAdapter = new CasePondCaseListAdapter(mList, getContext());
            srv.setAdapter(casePondCaseListAdapter);
        }
        casePondCaseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public String getCaseId() {
        // Both getters read the row saved by the last swipe-menu tap, so mList must still hold
        // that row at the same index.
        return mList.get(position).getCaseId();
    }

    @Override
    public String getCaseNo() {
        return mList.get(position).getCaseNo();
    }

    @Override
    public void onCancelApplyForCaseSuccess() {
        // The cancelled row is removed by its saved index and the list is redrawn. The empty-state
        // view appears if it was the last row and is not hidden here otherwise.
        mList.remove(position);
        casePondCaseListAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        }
    }
}
