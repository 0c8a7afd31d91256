/*
 * Lists the payments returned for one case, shows their sum, and lets the user add a payment, open
 * one, or swipe to delete one. The case id and status name come from the two-argument constructor.
 * The presenter, created in initView, fetches the list at initData, on pull-to-refresh, after a
 * delete succeeds, and on an AddGoToReturnMoneyEvent. Each list lands in onSuccess, which refills
 * mList, toggles the empty view and the total bar, and recomputes the total. A swipe delete stores
 * the chosen entry's sort and paymentId in fields that getSort and getPaymentId then return.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.ReturnMoneyListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReturnMoneyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddGoToReturnMoneyEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.ReturnMoneyModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.ReturnMoneyPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddReturnMoneyActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ReturnMoneyDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReturnMoneyFragment extends BaseFragment<ReturnMoneyPresenter> implements
    ReturnMoneyContract.ReturnMoneyView {

  private SmartRefreshLayout smartRefreshLayout;
  private SwipeRecyclerView srv;
  private LinearLayout ll_add;
  private TextView tv_total_money,tv_hint;
  private List<ReturnMoneyListEntity.DataBean> mList;
  private ReturnMoneyListAdapter returnMoneyListAdapter;
  private RelativeLayout rl_data_null;
  private RelativeLayout tv_total_money_relat;
  /**
   * Set from the swiped entry just before a delete request; null until then.
   */
  private String sort;
  private String paymentId;
  private String caseId;
  private String statusName;

  /**
   * Used when the system re-creates the fragment; caseId and statusName are then null.
   */
  public ReturnMoneyFragment() {
  }

  /**
   * caseId is sent to the presenter and to the add screen.
   */
  public ReturnMoneyFragment(String caseId,String statusName) {
    this.caseId = caseId;
    this.statusName = statusName;
  }

  @Override
  public int bindLayout() {
    return R.layout.fragment_return_money;
  }

  @Override
  public void initView(View view) {
    // Paired with unregistration in onDestroy; lets addGoToReturnMoneyEvent reload the list.
    EventBus.getDefault().register(this);
    srv = view.findViewById(R.id.srv);
    ll_add = view.findViewById(R.id.ll_add);
    smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
    tv_total_money = view.findViewById(R.id.tv_total_money);
    tv_hint = view.findViewById(R.id.tv_hint);
    rl_data_null = view.findViewById(R.id.rl_data_null);
    tv_total_money_relat = view.findViewById(R.id.tv_total_money_relat);
    mList = new ArrayList<>();
    srv.setLayoutManager(new LinearLayoutManager(getContext()));
    // With the status name "成功办结" the add button is hidden, so onClick cannot be reached from it;
    // a null statusName keeps it visible.
    if ("成功办结".equals(statusName)) {
      ll_add.setVisibility(View.GONE);
    }
    mPresenter = new ReturnMoneyPresenter(new ReturnMoneyModel(),this);
    // Listens on the parent fragment manager for results under "getSignStatusKey"; a signStatus of
    // "J" hides tv_hint, and any other value leaves it as it is.
    getParentFragmentManager().setFragmentResultListener("getSignStatusKey", this, new FragmentResultListener() {
      @Override
      public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        String signStatus = bundle.getString("signStatus");
        if (signStatus.equals("J")) {
          tv_hint.setVisibility(View.GONE);
        }

      }
    });}

  @Override
  public void initListener() {
    ll_add.setOnClickListener(this);
    smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.postRequestPaymentGetList();
        // Ends the refresh animation immediately after sending the request.
        refreshLayout.finishRefresh();
      }
    });
  }

  @Override
  public void initData() {
    mPresenter.postRequestPaymentGetList();
  }

  /**
   * ll_add is the only view given this listener, so every click opens the add screen for this
   * case.
   */
  @Override
  public void onClick(View v) {
    Intent intent = new Intent(getActivity(), AddReturnMoneyActivity.class);
    intent.putExtra("caseId",caseId);
    startActivity(intent);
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
  public String getCaseId() {
    return caseId;
  }

  @Override
  public String getPaymentId() {
    return paymentId;
  }

  @Override
  public void onSuccess(List<ReturnMoneyListEntity.DataBean> bean) {
    // The loading view is hidden on every response, not just the first.
    hideLoadingView();
    mList.clear();
    mList.addAll(bean);
    // An empty result shows rl_data_null and hides the total bar; a non-empty one does the
    // reverse.
    if (mList.isEmpty()) {
      rl_data_null.setVisibility(View.VISIBLE);
      tv_total_money_relat.setVisibility(View.GONE);
    } else {
      rl_data_null.setVisibility(View.GONE);
      tv_total_money_relat.setVisibility(View.VISIBLE);
    }
    // The adapter, item click listener and swipe menu are built once, on the first response; later
    // responses only notify, which works because mList is refilled in place.
    if (returnMoneyListAdapter == null) {
      returnMoneyListAdapter = new ReturnMoneyListAdapter(mList);
      returnMoneyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          Intent intent = new Intent(getActivity(), ReturnMoneyDetailActivity.class);
          // Passes the tapped entry itself as the "data" extra to the detail screen.
          intent.putExtra("data", mList.get(position));
          startActivity(intent);
        }
      });
      SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
          // 60 dp converted to pixels for the delete button width.
          int width = FontDisplayUtil.dip2px(getContext(), 60f);
          SwipeMenuItem rightSwipeItem = new SwipeMenuItem(getActivity())
              .setBackground(R.drawable.ic_cehua_bg).setText("删除").setTextColor(
                  Color.WHITE).setWidth(width).setHeight(
                  ViewGroup.LayoutParams.MATCH_PARENT);
          // The delete item is added to the right menu only when isCanDel is true for the
          // looked-up entry, so rows that cannot be deleted get no swipe action.
          if (mList.get(viewType).isCanDel()) {
            rightMenu.addMenuItem(rightSwipeItem);
          }
        }
      };
      OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
          // The menu is closed before the request; the list is reloaded only through
          // onDeleteSuccess.
          menuBridge.closeMenu();
          sort = mList.get(adapterPosition).getSort();
          paymentId = mList.get(adapterPosition).getPaymentId();
          mPresenter.postRequestPaymentDel();
        }
      };
      srv.setSwipeMenuCreator(mSwipeMenuCreator);
      srv.setOnItemMenuClickListener(mItemMenuClickListener);
      srv.setAdapter(returnMoneyListAdapter);
    } else {
      returnMoneyListAdapter.notifyDataSetChanged();
    }
    // Sums the payment strings of the response; e.g. "100.5" and "200" give 300.5, which
    // formatMoneyDip formats into the total label. An empty list gives 0.0, and a payment that
    // Double.parseDouble cannot read throws NumberFormatException.
    double count = 0.0;
    for (ReturnMoneyListEntity.DataBean bean1 : bean) {
      count += Double.parseDouble(bean1.getPayment());
    }
    tv_total_money.setText("回款合计：" + MoneyUtils.formatMoneyDip(count) + "元");
  }

  @Override
  public void onError(String msg) {
    hideLoadingView();
    showToast(msg);
  }

  @Override
  public String getSort() {
    return sort;
  }

  @Override
  public void onDeleteSuccess() {
    // Reloads from the server instead of removing the row locally.
    mPresenter.postRequestPaymentGetList();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void addGoToReturnMoneyEvent(AddGoToReturnMoneyEvent event) {
    mPresenter.postRequestPaymentGetList();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

}
