/*
 * Shows one case's progress as two lists: execute and closed entries, and trial stages grouped
 * into up to four collapsible items, with buttons to add an execute record, add a trial stage or
 * open the trial history. initView sets up views, adapters and the presenter, and initData then
 * sends three requests. Their callbacks onSuccess, onTrailSuccess and onCaseInfoDetailedSuccess
 * fill the lists and set caseType1 and processId. Before the trial list is reloaded or the
 * add-trial dialog opens, each item's expanded state is saved in mMapTrialShow by trial code, and
 * createNewDispositionTrialCaseItemEntity restores it when the items are rebuilt.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DispositionEvolveAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DispositionEvolveTrialListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionEvolveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseItemEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.DispositionEvolveModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.DispositionEvolvePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.DispositionHistoryTrialActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CloseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ExecuteActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionTrialAddDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 案件议案详情    Fragment
 */

public class DispositionEvolveFragment extends BaseFragment<DispositionEvolvePresenter> implements DispositionEvolveContract.DispositionEvolveView {
    /**
     * Taken from the constructor's record in initView and returned by getCaseId. It stays null
     * when the fragment was created through the no-argument constructor.
     */
    public String caseId;
    /**
     * Null until onCaseInfoDetailedSuccess sets it. Intents and trial items built before that
     * carry whatever value is held at that moment.
     */
    public String caseType1;
    /**
     * Set from each non-null trial response and passed on to the add-execute screen and the
     * add-trial dialog.
     */
    public String processId;
    private LinearLayout ll_add;
    private LinearLayout history_trail;
    private DispositionEvolveAdapter dispositionEvolveAdapter;
    private DispositionEvolveTrialListAdapter dispositionEvolveTrialListAdapter;
    private RecyclerView rv;
    private RecyclerView rv_trial;
    private LinearLayout trial_layout;
    private RelativeLayout rl_data_null;
    /**
     * Backing lists for the two adapters. They are cleared and refilled in place and never
     * replaced after initView, which the notifyDataSetChanged calls rely on.
     */
    private List<DispositionEvolveEntity.DataBean> mList;
    private List<DispositionTrialCaseItemEntity> mTrialList;
    private Button add_trail;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The four stage lists from the latest trial response: first, second, retrial and
     * back-retrial. They are null before the first response. refreshAddTrail and the add-trial
     * dialog read them.
     */
    private List<DispositionTrialCaseEntity.DataBean.TrialBean> firstList = null;
    private List<DispositionTrialCaseEntity.DataBean.TrialBean> secondList = null;
    private List<DispositionTrialCaseEntity.DataBean.TrialBean> thirdList = null;
    private List<DispositionTrialCaseEntity.DataBean.TrialBean> againList = null;
    /**
     * Maps each trial code to whether its item was expanded. An empty map means there is no saved
     * state, and onTrailSuccess then expands the first item.
     */
    private Map<String, Boolean> mMapTrialShow = new HashMap<>();
    private DispositionCaseEntity.DataBean.RecordsBean mData;
    private DispositionCaseEntity.DataBean dataBean;
    private String statusName;

    /**
     * Used when the system re-creates the fragment; the case record and statusName are then null.
     */
    public DispositionEvolveFragment() {
    }

    /**
     * The fragment takes its data only through this constructor.
     */
    public DispositionEvolveFragment(DispositionCaseEntity.DataBean.RecordsBean data, DispositionCaseEntity.DataBean dataBean, String statusName) {
        this.mData = data;
        this.dataBean = dataBean;
        this.statusName = statusName;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_disposition_evolve_parent;
    }

    @Override
    public void onClick(View view) {
        // Handles the three views registered in initListener. Any other id falls through to the
        // empty default.
        switch (view.getId()) {
            case R.id.ll_add:
                // Opens the execute screen with no executeId or canEdit extra. Tapping a list item
                // passes both.
                Intent add = new Intent(getActivity(), ExecuteActivity.class);
                add.putExtra("caseId", caseId);
                add.putExtra("caseType1", caseType1);
                add.putExtra("processId", processId);
                startActivity(add);
                break;
            case R.id.history_trail:
                // The history screen gets the case id and type but not processId.
                Intent intent = new Intent(getActivity(), DispositionHistoryTrialActivity.class);
                intent.putExtra("caseId", caseId);
                intent.putExtra("caseType1", caseType1);
                startActivity(intent);
                break;
            case R.id.add_trail:
                //保存当前展开收起状态
                mMapTrialShow = getCurTrialExpandInfo(mTrialList);
                // The dialog gets the four stage lists by reference along with the status, so it
                // sees the same lists that refreshAddTrail checked.
                DispositionTrialAddDialog dispositionTrialAddDialog = new DispositionTrialAddDialog(280);
                dispositionTrialAddDialog.caseId = this.caseId;
                dispositionTrialAddDialog.caseType1 = this.caseType1;
                dispositionTrialAddDialog.processId = this.processId;
                dispositionTrialAddDialog.firstTrialList = this.firstList;
                dispositionTrialAddDialog.secondTrialList = this.secondList;
                dispositionTrialAddDialog.retrialList = this.thirdList;
                dispositionTrialAddDialog.backRetrialList = this.againList;
                dispositionTrialAddDialog.statusName = statusName;
                dispositionTrialAddDialog.show(getFragmentManager(), "");
                break;
            default:
        }
    }

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so this must run only once per instance.
        EventBus.getDefault().register(this);
        // mData is null after re-creation through the no-argument constructor, which leaves caseId
        // null.
        if (mData != null) {
            caseId = mData.getCaseId();
        }
        rv = view.findViewById(R.id.rv);
        rv_trial = view.findViewById(R.id.rv_trial);
        ll_add = view.findViewById(R.id.ll_add);
        history_trail = view.findViewById(R.id.history_trail);
        add_trail = view.findViewById(R.id.add_trail);
        trial_layout = view.findViewById(R.id.trial_layout);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        rl_data_null = view.findViewById(R.id.rl_data_null);
        // Resetting the map drops any saved expand state, so the first trial response after this
        // expands the first item.
        mMapTrialShow = new HashMap<>();

        mTrialList = new ArrayList<>();
        dispositionEvolveTrialListAdapter = new DispositionEvolveTrialListAdapter(mTrialList, getActivity(), getFragmentManager());
        rv_trial.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_trial.setAdapter(dispositionEvolveTrialListAdapter);


        mList = new ArrayList<>();
        dispositionEvolveAdapter = new DispositionEvolveAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(dispositionEvolveAdapter);
        // For the status "成功办结" both add controls start hidden. refreshAddTrail repeats the status
        // check, so add_trail stays hidden after every trial response.
        if ("成功办结".equals(statusName)) {
            ll_add.setVisibility(View.GONE);
            add_trail.setVisibility(View.GONE);
        }
        // initData and the refresh listener use mPresenter, so it must be set here before either
        // runs.
        mPresenter = new DispositionEvolvePresenter(new DispositionEvolveModel(), this);
    }

    @Override
    public void initListener() {
        ll_add.setOnClickListener(this);
        history_trail.setOnClickListener(this);
        add_trail.setOnClickListener(this);
        dispositionEvolveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items in mList always have type "execute" or "closed", because onSuccess filters
                // out everything else, so the switch never receives a null string.
                switch (mList.get(position).getType()) {
                    case "execute":
                        Intent intent = new Intent(getActivity(), ExecuteActivity.class);
                        intent.putExtra("caseId", caseId);
                        intent.putExtra("caseType1", caseType1);
                        intent.putExtra("executeId", mList.get(position).getId());
                        // canEdit is passed from the item so the opened screen can decide whether
                        // editing is allowed.
                        intent.putExtra("canEdit", mList.get(position).isCanEdit());
                        startActivity(intent);
                        break;

                    // Closed entries open the close screen with closedId instead of executeId, and
                    // caseType1 is not passed.
                    case "closed":
                        Intent closeIntent = new Intent(getActivity(), CloseActivity.class);
                        closeIntent.putExtra("caseId", caseId);
                        closeIntent.putExtra("closedId", mList.get(position).getId());
                        closeIntent.putExtra("canEdit", mList.get(position).isCanEdit());
                        startActivity(closeIntent);
                        break;
                    default:

                }
            }
        });
        dispositionEvolveTrialListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The loading view is hidden by whichever response or error callback runs.
                showLoadingView();
                //保存当前展开收起状态
                mMapTrialShow = getCurTrialExpandInfo(mTrialList);
                // Only the progress and trial lists are reloaded. The case detail is not, so
                // caseType1 keeps its value.
                mPresenter.postRequestCaseProgressList();
                mPresenter.postRequestCaseTrialProgressList();
                // The pull spinner is ended as soon as the requests are sent, and the loading view
                // covers the wait for the responses.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Builds a snapshot keyed by trial code. With duplicate codes the last item wins. For example,
     * items "1" expanded and "2" collapsed give {"1"=true, "2"=false}. A null or empty input gives
     * an empty map, which onTrailSuccess treats as having no saved state.
     */
    private Map<String, Boolean> getCurTrialExpandInfo(List<DispositionTrialCaseItemEntity> entities) {
        Map<String, Boolean> result = new HashMap<>();
        if (entities == null || entities.isEmpty()) {
            return result;
        }
        for (DispositionTrialCaseItemEntity entity : entities) {
            result.put(entity.getTrial(), entity.isShowFlag());
        }

        return result;
    }


    @Override
    public void initData() {
        // The three requests are sent one after another without waiting. If the trial response
        // comes before the case detail, the trial items are built with the earlier caseType1,
        // which is null on first load.
        mPresenter.postRequestCaseProgressList();
        mPresenter.postRequestCaseTrialProgressList();
        mPresenter.postRequestCaseInfoDetailed();
    }

    @Override
    public String getCaseId() {
        return caseId;
    }


    @Override
    public void onSuccess(List<DispositionEvolveEntity.DataBean> dataBeans) {
        hideLoadingView();
        // The list is cleared first, so a null or empty response leaves the list empty and shows
        // the placeholder.
        mList.clear();

        // Only items with type "execute" or "closed" are kept, and the others are dropped. If the
        // input is null or empty it is not filtered, and a null input is skipped at addAll below.
        if (dataBeans != null && dataBeans.size() != 0) {
            List<DispositionEvolveEntity.DataBean> data = new ArrayList<>();
            for (DispositionEvolveEntity.DataBean dataBean : dataBeans) {
                String type = dataBean.getType();

                if (!StringUtils.isEmpty(type)) {
                    if ("execute".equals(type) || "closed".equals(type)) {
                        data.add(dataBean);
                    }
                }
            }
            dataBeans = data;
        }

        if (dataBeans != null) {
            mList.addAll(dataBeans);
        }
        // The empty-data placeholder follows the filtered list, so a response that contains only
        // other types also shows it.
        if (mList.isEmpty()) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            rl_data_null.setVisibility(View.GONE);
        }
        dispositionEvolveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCaseInfoDetailedSuccess(CaseDetailEntity.DataBean bean) {
        hideLoadingView();
        if (bean != null) {
            // A null bean leaves caseType1 unchanged.
            caseType1 = bean.getCaseType1();
        }
    }

    @Override
    public void onError(String msg) {
        // This is called for a failure of any of the requests, so it also hides the loading view.
        hideLoadingView();
        showToast(msg);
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
    public void onHistorySuccess(List<DispositionHisCaseEntity.DataBean> dataBean) {

    }

    @Override
    public void onTrailSuccess(DispositionTrialCaseEntity.DataBean bean) {
        hideLoadingView();
        // A null bean hides the section but keeps the earlier stage lists and mTrialList.
        // refreshAddTrail below then uses those earlier lists.
        if (bean == null) {
            trial_layout.setVisibility(View.GONE);
        } else {
            mTrialList.clear();
            // processId is overwritten even if the response holds null.
            processId = bean.getProcessId();
            firstList = bean.getFirstTrialList();
            secondList = bean.getSecondTrialList();
            thirdList = bean.getRetrialList();
            againList = bean.getBackRetrialList();
            // Items are added in a fixed order: first, second, retrial, back-retrial. Empty stages
            // are skipped. For example, if only the second stage and the retrial have entries,
            // mTrialList holds two items, and the second-stage item is at index 0.
            if (firstList != null && firstList.size() != 0) {
                DispositionTrialCaseItemEntity dispositionTrialCaseEntity = createNewDispositionTrialCaseItemEntity(firstList);
                mTrialList.add(dispositionTrialCaseEntity);
            }

            if (secondList != null && secondList.size() != 0) {
                DispositionTrialCaseItemEntity dispositionTrialCaseEntity = createNewDispositionTrialCaseItemEntity(secondList);
                mTrialList.add(dispositionTrialCaseEntity);
            }

            if (thirdList != null && thirdList.size() != 0) {

                DispositionTrialCaseItemEntity dispositionTrialCaseEntity = createNewDispositionTrialCaseItemEntity(thirdList);
                mTrialList.add(dispositionTrialCaseEntity);
            }

            if (againList != null && againList.size() != 0) {
                DispositionTrialCaseItemEntity dispositionTrialCaseEntity = createNewDispositionTrialCaseItemEntity(againList);
                mTrialList.add(dispositionTrialCaseEntity);
            }

            if (mTrialList.isEmpty()) {
                trial_layout.setVisibility(View.GONE);
            } else {
                //如果之前无记录默认展示第一项
                if (mMapTrialShow.isEmpty()) {
                    DispositionTrialCaseItemEntity dispositionTrialCaseEntity = mTrialList.get(0);
                    dispositionTrialCaseEntity.setShowFlag(true);
                }
                trial_layout.setVisibility(View.VISIBLE);
            }
        }
        // This runs for null responses too, so the add button follows the stage lists that are
        // currently held.
        refreshAddTrail();
        dispositionEvolveTrialListAdapter.notifyDataSetChanged();
    }

    private void refreshAddTrail() {
        // The add button is shown when any of the four stage lists is null or empty and the status
        // is not "成功办结". It is hidden once all four stages have entries. For example, first and
        // second filled but no retrial gives isAddTail = true.
        boolean isAddTail = false;
        if (firstList == null || firstList.isEmpty()) {
            isAddTail = true;
        }
        else if (secondList == null || secondList.isEmpty()) {
            isAddTail = true;
        }
        else if (thirdList == null || thirdList.isEmpty()) {
            isAddTail = true;
        }
        else if (againList == null || againList.isEmpty()) {
            isAddTail = true;
        }
        if (isAddTail && !"成功办结".equals(statusName)) {
            add_trail.setVisibility(View.VISIBLE);
        }
        else {
            add_trail.setVisibility(View.GONE);
        }
    }

    /**
     * 转换获取新的收起展开Entity
     */
    private DispositionTrialCaseItemEntity createNewDispositionTrialCaseItemEntity(List<DispositionTrialCaseEntity.DataBean.TrialBean> oldValue) {
        DispositionTrialCaseItemEntity newEntity = new DispositionTrialCaseItemEntity();
        newEntity.setCaseId(caseId);
        newEntity.setCaseType1(caseType1);
        // Only the first entry supplies date, processId and trial code. Every caller passes a
        // non-empty list, so get(0) always has an element.
        DispositionTrialCaseEntity.DataBean.TrialBean oldBean = oldValue.get(0);
        newEntity.setDate(oldBean.getDate());
        newEntity.setProcessId(oldBean.getProcessId());
        newEntity.setTrial(oldBean.getTrial());
        // Trial codes "1" to "4" get fixed labels. Any other code, or null, gets an empty label.
        if ("1".equals(newEntity.getTrial())) {
            newEntity.setTrialLable("一审");
        } else if ("2".equals(newEntity.getTrial())) {
            newEntity.setTrialLable("二审");
        } else if ("3".equals(newEntity.getTrial())) {
            newEntity.setTrialLable("再审");
        } else if ("4".equals(newEntity.getTrial())) {
            newEntity.setTrialLable("发回重审");
        } else {
            newEntity.setTrialLable("");
        }

        //展开收起初始值
        Boolean value = mMapTrialShow.get(newEntity.getTrial());
        if (value != null) {
            newEntity.setShowFlag(value);
        }
        // The whole stage list is attached so the adapter can show every entry of that stage.
        newEntity.setTrialList(oldValue);
        return newEntity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events reaching this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);

    }


    /**
     * Runs on the main thread because the callbacks it leads to update views and adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dispositionEvolveFragmentChangeEvent(DispositionEvolveFragmentChangeEvent event) {
        //保存当前展开收起状态
        mMapTrialShow = getCurTrialExpandInfo(mTrialList);
        //更新当前数据
        mPresenter.postRequestCaseProgressList();
        // Like pull-to-refresh, this reloads only the two lists, keeping the current caseType1.
        mPresenter.postRequestCaseTrialProgressList();

    }
}
