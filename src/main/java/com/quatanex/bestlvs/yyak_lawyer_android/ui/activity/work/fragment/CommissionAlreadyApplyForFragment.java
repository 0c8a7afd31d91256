/*
 * Shows a paged list of the user's commission records for apply type "0" and keeps it in step with
 * the server through CommonCommissionQueryPresenter. The fragment is the presenter's view.
 * initData and the refresh, load-more and event handlers set current and then call
 * postRequestCommissionGetListByUser, and onListSuccess or onError receive the outcome. mList is
 * the one list the adapter holds, so each result is merged into it in place: it replaces the rows
 * when current is 1 and is appended otherwise. An EventBus subscription, opened in initView and
 * closed in onDestroy, reloads page 1 with a loading spinner after a commission application
 * succeeds.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.AlreadyApplyForListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonCommissionQueryContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommonCommissionQueryModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommonCommissionQueryPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommissionAlreadyApplyForFragment extends BaseFragment implements CommonCommissionQueryContract.CommonCommissionQueryView {


    private RecyclerView rv;
    /**
     * Empty-state view, made visible by onListSuccess whenever mList holds no rows after a page is
     * merged.
     */
    private RelativeLayout rl_data_null;
    private SmartRefreshLayout smart_refresh_layout;


    /**
     * The same list instance is handed to the adapter in initView, so it must be changed in place
     * with clear and addAll and never reassigned, or the adapter would keep showing the old rows.
     */
    private List<CommissionListEntity.DataBean.RecordsBean> mList;
    /**
     * Page number returned by getCurrent; it is reset to 1 for a fresh load and raised by one for
     * each load-more.
     */
    private int current;
    private AlreadyApplyForListAdapter mAlreadyApplyForListAdapter;
    private CommonCommissionQueryPresenter commonCommissionQueryPresenter;

    @Override
    public void initView(View v) {
        // Registration here is paired with unregister in onDestroy; without it
        // addApplyMoneySuccessEvent never fires.
        EventBus.getDefault().register(this);
        smart_refresh_layout = v.findViewById(R.id.smart_refresh_layout);
        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rl_data_null = v.findViewById(R.id.rl_data_null);
        mList = new ArrayList<>();
        mAlreadyApplyForListAdapter = new AlreadyApplyForListAdapter(mList);
        rv.setAdapter(mAlreadyApplyForListAdapter);

        // Starts cleared so hideLoadingView does nothing until an application event has shown the
        // spinner.
        evnetShowLoadingw = false;

        // The fragment itself is passed as the view, so its getters supply the paging and filter
        // values and its onListSuccess and onError take the results.
        commonCommissionQueryPresenter = new CommonCommissionQueryPresenter(new CommonCommissionQueryModel(), this);

    }

    @Override
    public void initListener() {

        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                current = 1;
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                // The refresh indicator is closed right away rather than when the response
                // arrives.
                smart_refresh_layout.finishRefresh();
            }
        });

        smart_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No last-page check is made here; if the request fails, onError steps current
                // back so the same page is asked for again.
                current++;
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                smart_refresh_layout.finishLoadMore();
            }
        });

        mAlreadyApplyForListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The row's flags pick the detail screen's code extra. Not confirmed gives 2;
                // confirmed without invoice info gives 0; confirmed with invoice info gives 1 when
                // applyStatus is "D" and 3 otherwise. For example confirmFlg true, haveInvoiceInfo
                // true and applyStatus "A" give 3. applyStatus is read only in that last branch,
                // where it must not be null.
                String applyStatus = mList.get(position).getApplyStatus();
                boolean haveInvoiceInfo = mList.get(position).isHaveInvoiceInfo();
                boolean confirmFlg = mList.get(position).isConfirmFlg();
                Intent intent = new Intent(getActivity(), CommissionDetailActivity.class);
                intent.putExtra("commissionCode", mList.get(position).getCommissionCode());
                if (confirmFlg) {
                    if (haveInvoiceInfo) {
                        if (applyStatus.equals("D")) {
                            intent.putExtra("code", 1);
                        } else {
                            intent.putExtra("code", 3);
                        }
                    } else {
                        intent.putExtra("code", 0);
                    }
                } else {
                    intent.putExtra("code", 2);
                }
                startActivity(intent);
            }
        });


    }



    @Override
    public void initData() {
        // The first load asks for page 1, and initData itself shows no spinner.
        current = 1;
        commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getActivity());
    }

    @Override
    public void hideLoadingView() {

        // Only a load started by addApplyMoneySuccessEvent hides the spinner, and the flag is then
        // cleared so later calls do nothing.
        if(evnetShowLoadingw){
            MyViewUtils.hideLoading();
            evnetShowLoadingw = false;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_commission_already_apply_for;
    }

    /**
     * initData sets current to 1 before the first request. So that request asks for page
     * "1", and its result replaces the list.
     */
    @Override
    public String getCurrent() {
        return current + "";
    }

    @Override
    public String getSize() {
        // Ten rows per page.
        return "10";
    }


    @Override
    public String getApplyType() {
        // Apply type "0" selects the records this list shows; the paid-commission fragment asks
        // for "2".
        return "0";
    }

    @Override
    public String getPayYear() {
        // No year or month filter is applied to this list.
        return null;
    }

    @Override
    public String getPayMonth() {
        return null;
    }

    @Override
    public void onListSuccess(CommissionListEntity.DataBean dataBean) {
        hideLoadingView();
        // Page 1 replaces the list and later pages are appended: a first page of 10 rows followed
        // by a second page of 10 leaves 20 rows.
        if (current == 1) {
            mList.clear();
        }
        mList.addAll(dataBean.getRecords());

        // The empty state is judged on the whole list, so an empty later page leaves earlier rows
        // visible.
        if (mList.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }

        mAlreadyApplyForListAdapter.notifyDataSetChanged();
        // Turns auto load-more back on after addApplyMoneySuccessEvent switched it off for its
        // reload.
        smart_refresh_layout.setEnableAutoLoadMore(true);
    }

    @Override
    public void onError(String msg) {
        // A failed load-more steps current back, so the next load-more asks for that page again.
        if (current > 1) {
            // The guard keeps current at 1 or above when page 1 itself fails.
            current--;
        }
        smart_refresh_layout.setEnableAutoLoadMore(true);
        showToast(msg);
    }

    private boolean evnetShowLoadingw = false;

    //申请佣金之后收到这个事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addApplyMoneySuccessEvent(AddApplyMoneySuccessEvent event) {
        // Reloads page 1 with the spinner shown. The flag lets the following hideLoadingView close
        // it, and auto load-more stays off until onListSuccess or onError turns it back on, so
        // scrolling cannot ask for page 2 during the reload.
        showLoadingView();
        evnetShowLoadingw = true;
        smart_refresh_layout.setEnableAutoLoadMore(false);
        current = 1;
        commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription opened in initView so the bus no longer delivers events to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
