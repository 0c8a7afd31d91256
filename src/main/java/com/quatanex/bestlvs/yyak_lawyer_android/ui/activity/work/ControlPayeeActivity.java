/*
 * Shows the user's payees in a swipeable list, loading them through the presenter and redrawing
 * when the results come back. Swiping a row reveals a single delete item. Tapping it saves the
 * row's index and payee id in fields; the presenter reads the id through getPayeeId, and
 * onDelSuccess then drops the row at the saved index without reloading. Tapping a row opens its
 * detail screen and the add button opens the add screen. Either of two EventBus events triggers a
 * full reload of the list.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ControlPayeeListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ControlPayeeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeChangeListEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ControlPayeeModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ControlPayeePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlPayeeActivity extends BaseActivity<ControlPayeePresenter> implements ControlPayeeContract.ControlPayeeView {

    private IDetailTitleBar i_title_bar;
    private TextView tv_add_payee;
    private SwipeRecyclerView srv;
    private ControlPayeeListAdapter mControlPayeeListAdapter;
    /**
     * Backing list shared with the adapter by reference. It is refilled in place, so the adapter
     * always sees the current contents.
     */
    private List<PayeeEntity.DataBean> mList;
    /**
     * Set just before a delete request and handed to the presenter by getPayeeId, so it must be
     * assigned before postRequestCushionPayeeDel is called.
     */
    private String payeeId;
    /**
     * Adapter index of the row being deleted, kept until onDelSuccess removes it.
     */
    private int position;

    @Override
    public int bindLayout() {
        return R.layout.activity_control_payee;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods fire only
        // while this screen exists.
        EventBus.getDefault().register(this);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        tv_add_payee = findViewById(R.id.tv_add_payee);
        srv = findViewById(R.id.srv);
        srv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        mControlPayeeListAdapter = new ControlPayeeListAdapter(mList);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Each delete item is 60 dp wide, converted to pixels for the current screen, and
                // fills the row's height.
                int width = FontDisplayUtil.dip2px(ControlPayeeActivity.this, 60);
                SwipeMenuItem delItem = new SwipeMenuItem(ControlPayeeActivity.this)
                        .setBackground(R.drawable.ic_cehua_bg)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(delItem);
            }
        };
        srv.setSwipeMenuCreator(swipeMenuCreator);
        OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // Saves the row index and id before starting the request, because the response
                // callbacks receive neither.
                menuBridge.closeMenu();
                position = adapterPosition;
                payeeId = mList.get(adapterPosition).getPayeeId();
                mPresenter.postRequestCushionPayeeDel();
                showLoadingView();
            }
        };
        srv.setOnItemMenuClickListener(menuClickListener);
        srv.setAdapter(mControlPayeeListAdapter);
        // The presenter is created after the listeners that use it. This works because those
        // listeners only run on later user actions, but initData must not run before this line.
        mPresenter = new ControlPayeePresenter(new ControlPayeeModel(), this);
    }

    @Override
    public void initListener() {
        mControlPayeeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ControlPayeeActivity.this, PayeeDetailActivity.class);
                intent.putExtra("data", mList.get(position));
                startActivity(intent);
            }
        });
        tv_add_payee.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter.postRequestCushionPayeeGetList();
        showLoadingView();
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, AddPayeeActivity.class));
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
    public void onCushionPaySuccess(List<PayeeEntity.DataBean> dataBeans) {
        hideLoadingView();
        // Replaces rather than appends, so a reload after an add event never duplicates rows.
        mList.clear();
        mList.addAll(dataBeans);
        mControlPayeeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public String getPayeeId() {
        return payeeId;
    }

    @Override
    public void onDelSuccess() {
        hideLoadingView();
        // Uses the index saved at swipe time; the list is not fetched again after a delete.
        mList.remove(position);
        mControlPayeeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both events lead to the same full reload, without showing the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPayeeEvent(AddPayeeEvent event) {
        mPresenter.postRequestCushionPayeeGetList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPayeeChangeListEvent(AddPayeeChangeListEvent event) {
        mPresenter.postRequestCushionPayeeGetList();
    }

}
