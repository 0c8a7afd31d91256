/*
 * Shows the user's credit-lookup order records and lets them search, refresh and open a record.
 * Each record fetch goes through the presenter, which reads the search text through getCond, and
 * results arrive in onSuccess, which replaces the list in place. A fetch is started by initData,
 * by the find button, by pull-to-refresh, by clearing the search text, and by a payment-success
 * event from EventBus. Tapping a record opens the result screen when it is paid, or the payment
 * screen when its order is not yet closed. EventBus registration happens in initView and ends in
 * onDestroy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LoseTrustRecordAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkLoseTrustFindRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PaySuccessRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.WorkLoseTrustRecordModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.WorkLoseTrustFindRecordPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindPayActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资信查询记录
 */

public class LoseTrustFindRecordFragment extends BaseFragment<WorkLoseTrustFindRecordPresenter> implements WorkLoseTrustFindRecordContract.WorkLoseTrustFindRecordView {
    private RecyclerView lose_record_rv;
    private SmartRefreshLayout refreshLayout;
    private List<LoseTrustRecordEntity.DataBean> mList;
    private LoseTrustRecordAdapter mLoseTrustRecordAdapter;
    private TextView find_btn;
    private boolean flag;
    /**
     * Current search text, updated after every edit and handed to the presenter by getCond.
     */
    private String mCond = "";
    private EditText et_msg;
    /**
     * Tells whether a response has already arrived since initData, so the loading view is hidden
     * only once per load.
     */
    private boolean init = false;

    @Override
    public int bindLayout() {
        return R.layout.fragment_lose_trust_find_record;
    }

    @Override
    public void onClick(View v) {
        // Sends the typed text as the filter; the button is the only view given this listener.
        mPresenter.postRequestResultListByUser();
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView(View baseView) {
        // Registered here so paySuccessRefreshEvent can receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mPresenter = new WorkLoseTrustFindRecordPresenter(new WorkLoseTrustRecordModel(), this);
        et_msg = baseView.findViewById(R.id.et_msg);
        find_btn = baseView.findViewById(R.id.find_btn);
        refreshLayout = baseView.findViewById(R.id.refreshLayout);
        lose_record_rv = baseView.findViewById(R.id.lose_record_rv);
        lose_record_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mList = new ArrayList<>();
        mLoseTrustRecordAdapter = new LoseTrustRecordAdapter(mList);
        lose_record_rv.setAdapter(mLoseTrustRecordAdapter);
    }

    @Override
    public void initListener() {
        find_btn.setOnClickListener(this);
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mCond = "" + et_msg.getText().toString();
                // Only an empty field fetches automatically, so clearing the search shows the full
                // list again, while typing waits for the button.
                if (mCond.equals("")) {
                    mPresenter.postRequestResultListByUser();
                }
            }

        });
        mLoseTrustRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from `mList`, which onSuccess keeps in the same order as the adapter's
                // rows.
                LoseTrustRecordEntity.DataBean dataBean = mList.get(position);
                String orderStatusCode = dataBean.getPayStatusCode();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(dataBean.getName());
                //支付状态code
                if ("S".equals(orderStatusCode)) {
                    Intent intent = new Intent(getActivity(), FindResultActivity.class);
                    intent.putExtra("one", true);
                    // A null result status code is sent as an empty string, so the result screen
                    // always gets a string.
                    intent.putExtra("resultStatusCode", dataBean.getResultStatusCode() != null ? dataBean.getResultStatusCode() : "");
                    intent.putExtra("resultId", dataBean.getResultId());//结果id
                    intent.putExtra("orderId", dataBean.getOrderId());//订单id
                    intent.putStringArrayListExtra("titles", strings);
                    startActivity(intent);

                } else if (!"C".equals(dataBean.getOrderStatusCode())) {
                    //订单未完成    去支付页
                    Intent intent = new Intent(getActivity(), FindPayActivity.class);
                    // Reached when the record is unpaid and its order status is not "C"; an unpaid
                    // record with status "C" opens nothing.
                    intent.putExtra("wa", dataBean.getPayType());
                    intent.putExtra("orderId", dataBean.getOrderId());//订单id
                    // The amount goes in as a string, the same extra name the find screen uses for
                    // its total.
                    intent.putExtra("costTotal", "" + dataBean.getAmount());//订单金额
                    intent.putStringArrayListExtra("titles", strings);
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.postRequestResultListByUser();
                // The spinner stops as soon as the request is sent, not when its response arrives.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData() {
        // Resets the flag so the first response to this fetch hides the loading view.
        init = false;
        mPresenter.postRequestResultListByUser();//获取订单记录
    }

    @Override
    public String getCond() {
        return mCond;
    }


    @Override
    public void onSuccess(List<LoseTrustRecordEntity.DataBean> list) {
        // Clears and refills the adapter's own list instead of swapping it, so the adapter keeps
        // the same list object.
        mList.clear();
        mList.addAll(list);
        mLoseTrustRecordAdapter.notifyDataSetChanged();
        // Later refreshes leave the loading view untouched; only the first response after initData
        // hides it.
        if (!init) {
            init = true;
            hideLoadingView();
        }
    }

    @Override
    public void onError(String error) {
        // An error also counts as the first response, so a failed first load still hides the
        // loading view before the toast.
        if (!init) {
            init = true;
            hideLoadingView();
        }
        showToast(error);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initView, so events stop arriving after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread and refetches the records, so an order paid on another screen
     * appears with its new status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessRefreshEvent(PaySuccessRefreshEvent paySuccessRefreshEvent) {
        //支付成功   //刷新页面
        mPresenter.postRequestResultListByUser();//获取订单记录
    }
}
