/*
 * Lists the user's case packages page by page, lets the user swipe a row to cancel its claim, and
 * opens a package's detail screen on tap. initView sets up the swipeable list, its right-hand menu
 * and the presenter. initData sends the first page request, and initListener wires refresh,
 * load-more and row taps. A swipe-menu tap stores the row index in position. getCasePackageId and
 * getCasePackageNo read that row, and onCancelApplyForCasePackageSuccess removes it. mCurrent is
 * the page counter that getCurrent reports and that onSuccess checks to choose between replacing
 * and appending.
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CasePackageAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.InTheClaimCasePackageTwoContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.InTheClaimCasePackageTwoModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.InTheClaimCasePackageTwoPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CasePackageDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InTheClaimCasePackageTwoFragment extends BaseFragment<InTheClaimCasePackageTwoPresenter> implements InTheClaimCasePackageTwoContract.InTheClaimCasePackageTwoView {

    /**
     * One-based page counter, returned as a string by getCurrent. Refresh resets it to 1 and
     * load-more increments it.
     */
    private int mCurrent = 1;
    private SwipeRecyclerView srv;
    private List<CasePackageEntity.DataBean.RecordsBean> mList;
    private CasePackageAdapter mCasePackageAdapter;
    private SmartRefreshLayout refresh_layout;
    private RelativeLayout rl_data_null;
    /**
     * Adapter index of the row whose swipe menu was tapped last. The package getters and the
     * cancel-success callback all index mList with it, so it has to point at the same row until
     * the cancel completes.
     */
    private int position;

    @Override
    public int bindLayout() {
        return R.layout.fragment_in_the_case_package_two;
    }

    @Override
    public void initView(View view) {
        srv = view.findViewById(R.id.srv);
        srv.setLayoutManager(new LinearLayoutManager(getContext()));

        rl_data_null = view.findViewById(R.id.rl_data_null);

        mList = new ArrayList<>();

        // Every row gets the same single right-side item, 60 dp converted to pixels wide and as
        // tall as the row. The row position argument is not used.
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
                        // The menu closes before the cancel request is sent, so the row slides
                        // back whatever the request's outcome.
                        menuBridge.closeMenu();
                        // 菜单所在的adapter位置。
                        position = adapterPosition;

                        mPresenter.postRequestCancelApplyForCasePackage();
                    }
                };

        srv.setOnItemMenuClickListener(onItemMenuClickListener);

        // The adapter is built over mList here, before initListener attaches the row-tap listener
        // to it.
        mCasePackageAdapter = new CasePackageAdapter(mList,getContext());
        srv.setAdapter(mCasePackageAdapter);

        refresh_layout = view.findViewById(R.id.refresh_layout);

        // initData and every listener call mPresenter, so it must be assigned here before any of
        // them runs.
        mPresenter = new InTheClaimCasePackageTwoPresenter(new InTheClaimCasePackageTwoModel(),this);

    }

    @Override
    public void initListener() {
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                mCurrent = 1;
                mPresenter.postRequestShowMyCasePackageClaiming();
                refresh.finishRefresh();
            }
        });

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                mCurrent++;
                mPresenter.postRequestShowMyCasePackageClaiming();
                refresh.finishLoadMore();
            }
        });

        mCasePackageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the stored token is missing or empty, navigation stops and a
                // MainTokenVanishEvent is posted on the default EventBus instead.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))){
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                    return;
                }
                Intent intent = new Intent(getActivity(), CasePackageDetailActivity.class);
                // Concatenating with the empty string sends the extra as a String. A null id
                // becomes the text "null" rather than a null extra.
                intent.putExtra("packageId", "" + mList.get(position).getPackageId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        mPresenter.postRequestShowMyCasePackageClaiming();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String getCurrent() {
        return "" + mCurrent;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public String getSize() {
        // Page size: 10 records per request, passed as a string.
        return "10";
    }

    @Override
    public String getApplyType() {
        return "1";
    }

    @Override
    public void onSuccess(List<CasePackageEntity.DataBean.RecordsBean> dataBeans) {
        // Page 1 replaces the list and any later page is appended. For example, after a refresh
        // mCurrent is 1, so 25 held rows are cleared and the new 10 are added. A load-more to page
        // 2 keeps the existing rows and appends to them.
        if (mCurrent == 1) {
            mList.clear();
        }
        mList.addAll(dataBeans);
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }

        // The adapter is normally created in initView. This only creates one if the field is still
        // null.
        if (mCasePackageAdapter == null){
            mCasePackageAdapter = new CasePackageAdapter(mList,getContext());
        }
        mCasePackageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public String getCasePackageId() {
        return mList.get(position).getPackageId();
    }

    @Override
    public String getCasePackageNo() {
        return mList.get(position).getPackageNo();
    }

    @Override
    public void onCancelApplyForCasePackageSuccess() {
        // Removes the row at position and redraws the whole list. The empty-state view is shown
        // when the last row goes, and nothing here hides it in any other case.
        mList.remove(position);
        mCasePackageAdapter.notifyDataSetChanged();
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        }
    }

}
