/*
 * Shows the current user's judicial lookup records in a list and sends a tap to either the result
 * screen or the payment screen. The presenter is built in initView. It is asked to load the list
 * at initData, on pull-to-refresh, when the search box is emptied, and whenever a
 * PaySuccessRefreshEvent arrives on the main thread. Each answer comes back through onSuccess or
 * onError. The search text is kept in mCond and handed out through getCond. EventBus registration
 * in initView is paired with unregistration in onDestroy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.JudicialFindRecordAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.JudicialFindRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialFindRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PaySuccessRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.JudicialRindRecordModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.JudicialFindRecordPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindPayActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JudicialFindRecordFragment extends BaseFragment<JudicialFindRecordPresenter> implements JudicialFindRecordContract.JudicialFindRecordView {
    private RecyclerView lose_record_rv;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps pointing at the same object.
     */
    private List<JudicialFindRecordEntity.DataBean> mList;
    private JudicialFindRecordAdapter mJudicialFindRecordAdapter;
    private EditText et_msg;
    private TextView find_btn;
    private SmartRefreshLayout refreshLayout;

    @Override
    public int bindLayout() {
        return R.layout.judicial_find_record_fragment;
    }

    @Override
    public void initView(View view) {
        // Registered here so paySuccessRefreshEvent can reload the list after a payment; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mPresenter = new JudicialFindRecordPresenter(new JudicialRindRecordModel(), this);
        et_msg = view.findViewById(R.id.et_msg);
        find_btn = view.findViewById(R.id.find_btn);
        lose_record_rv = view.findViewById(R.id.lose_record_rv);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        lose_record_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mList = new ArrayList<>();
        mJudicialFindRecordAdapter = new JudicialFindRecordAdapter(mList);
        lose_record_rv.setAdapter(mJudicialFindRecordAdapter);
    }

    @Override
    public void initListener() {
        find_btn.setOnClickListener(this);
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Concatenating with "" yields a String of the box text; mCond is what getCond
                // returns.
                mCond = "" + et_msg.getText().toString();
                // Only an emptied box triggers a reload, so typing does not query on every
                // keystroke; e.g. deleting the last character reloads the list with mCond equal to
                // "".
                if (mCond.equals("")) {
                    mPresenter.postRequestsifaResultListByUser();
                }
            }
        });
        mJudicialFindRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is read from mList, the same list the adapter displays, so position
                // matches the row tapped.
                JudicialFindRecordEntity.DataBean bean = mList.get(position);
                String payStatusCode = bean.getPayStatusCode();
                ArrayList<String> list = new ArrayList<>();
                list.add(bean.getName());
                // A pay status of "S" opens the result screen with the order and result ids, "one"
                // set to true, and the record name in a one-element titles list.
                if (payStatusCode.equals("S")) {
                    Intent intent = new Intent(getActivity(), JudicialFindResultActivity.class);
                    intent.putExtra("orderId", bean.getOrderId());
                    intent.putExtra("resultId", bean.getResultId());
                    intent.putExtra("one", true);
                    intent.putStringArrayListExtra("titles", list);
                    startActivity(intent);
                } else {
                    // Otherwise the payment screen is opened unless the order status is "C", in
                    // which case the tap does nothing; the amount is sent as a string via + "".
                    if (!bean.getOrderStatusCode().equals("C")) {
                        Intent intent = new Intent(getActivity(), FindPayActivity.class);
                        intent.putExtra("wa", bean.getPayType());
                        intent.putExtra("orderId", bean.getOrderId());
                        intent.putExtra("costTotal", bean.getAmount() + "");
                        intent.putExtra("flag", true);
                        intent.putExtra("titles", list);
                        startActivity(intent);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.postRequestsifaResultListByUser();
                // The refresh animation is ended right after the request is issued, not when the
                // data arrives.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData() {
        // Reset so the next onSuccess or onError hides the loading view once.
        init = false;
        mPresenter.postRequestsifaResultListByUser();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    /**
     * False until the first response after initData; onSuccess and onError hide the loading view
     * only while it is false, so later reloads do not call hideLoadingView.
     */
    private boolean init = false;
    private String mCond = "";

    @Override
    public String getCond() {
        return mCond;
    }

    @Override
    public void onSuccess(List<JudicialFindRecordEntity.DataBean> bean) {
        if (!init) {
            hideLoadingView();
            init = true;
        }
        // Replaces the whole list with the response rather than appending to it.
        mList.clear();
        mList.addAll(bean);
        mJudicialFindRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        if (!init) {
            hideLoadingView();
            init = true;
        }
        // On error the list keeps its previous rows; only a toast is shown.
        showToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean flag;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessRefreshEvent(PaySuccessRefreshEvent event) {
        // Reloads after a payment made elsewhere so that pay status changes show up.
        mPresenter.postRequestsifaResultListByUser();
    }
}
