/*
 * Shows the trial-stage entries (filing, session, sentence, appeal) of one trial level of a case,
 * and opens the matching detail activity when an entry is tapped. When fowardFlag is "n", data
 * comes from the presenter through onTrailSuccess. When it is "h", data comes from the
 * constructor's trailList in initData, or from onHistorySuccess. Every loader converts or copies
 * entries into mList, the list behind the adapter, and then notifies the adapter. onTrailSuccess
 * also derives hasFiling, hasDissension and hasAppeal; onClick passes these to the add dialog, and
 * a filing tap turns them into etype. initData relies on initView having created mList, the
 * adapter and mPresenter, and an EventBus event reloads the data.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.view.View;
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DispositionTrialAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionEvolveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DispositionEvolveFragmentChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.DispositionEvolveModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.DispositionEvolvePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ActionSessionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AppealActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.EvolvePutOnRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.SentenceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionEvolveAddDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @project yyak_lawyer_android
 * @description: 审判过程
 */
public class DispositionTrialFragment extends BaseFragment<DispositionEvolvePresenter> implements DispositionEvolveContract.DispositionEvolveView {

    private RecyclerView rv;
    private DispositionTrialAdapter dispositionEvolveAdapter;
    /**
     * Created once in initView and handed to the adapter; every loader clears and refills this
     * same instance before calling notifyDataSetChanged.
     */
    private List<DispositionTrialCaseEntity.DataBean.TrialBean> mList;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout rl_data_null;
    /**
     * These three flags are written only in onTrailSuccess, so for history cases loaded by
     * initData or onHistorySuccess they keep their previous values, false by default.
     */
    boolean hasFiling = false;//是否已有立案
    boolean hasDissension = false;//是否已有立案(诉调)
    boolean hasAppeal = false;//是否已有上诉
    /**
     * Rebuilt on every filing tap as "", "F", "A" or "FA", depending on hasFiling and
     * hasDissension.
     */
    public String etype = "";//已有立案类型标记
    private LinearLayout ll_add;
    public String caseId;
    public String caseType1;
    public String processId;
    /**
     * 1一审，2二审，3再审，4发回重审
     */
    public String trial;

    /**
     * 案件是否可操作   h历史案件
     */
    public String fowardFlag;

    /**
     * onHistorySuccess keeps the first history record whose start date equals this value.
     */
    public String startDt;//用于匹配历史数据的开始日期
    /**
     * Read only by initData, and only when fowardFlag is "h"; the entries are copied into mList
     * rather than shown directly.
     */
    private List<DispositionHisCaseEntity.DataBean.TrialBean> trailList;

    /**
     * Compared with "成功办结" in initView; on a match the add button is hidden.
     */
    private String statusName;//状态为“成功办结”添加按钮不显示

    /**
     * Used when the system re-creates the fragment; the arguments are not kept in a Bundle, so
     * they are then null.
     */
    public DispositionTrialFragment() {
    }

    /**
     * Only stores the values. trial selects which of the four trial lists is read ("1" to "4"),
     * and fowardFlag selects live ("n") or history ("h") loading.
     */
    public DispositionTrialFragment(String caseId, String processId, String trial, String caseType1, String statusName, String fowardFlag, String startDt, List<DispositionHisCaseEntity.DataBean.TrialBean> trailList) {
        this.statusName = statusName;
        this.caseId = caseId;
        this.caseType1 = caseType1;
        this.processId = processId;
        this.trial = trial;
        this.fowardFlag = fowardFlag;
        this.startDt = startDt;
        this.trailList = trailList;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_disposition_trial;
    }

    @Override
    public void onClick(View v) {
        float height;
        if (StringUtils.isEmpty(trial) || "2".equals(trial)){//trial为空或二审时弹窗高度为280，其他的为220
            height = 280;
        }else {
            height = 220;
        }

        // The flags passed here are the ones computed by the most recent onTrailSuccess; before
        // any live load they are all false.
        DispositionEvolveAddDialog dispositionEvolveAddDialog = new DispositionEvolveAddDialog(height);
        dispositionEvolveAddDialog.caseId = caseId;
        dispositionEvolveAddDialog.caseType1 = caseType1;
        dispositionEvolveAddDialog.trial = trial;//审判程序
        dispositionEvolveAddDialog.processId = processId;//程序id
        dispositionEvolveAddDialog.hasFiling = hasFiling;//是否已有立案
        dispositionEvolveAddDialog.hasAppeal = hasAppeal;//是否已有上诉
        dispositionEvolveAddDialog.hasDissension = hasDissension;//是否已有立案(诉调)
        dispositionEvolveAddDialog.fowardFlag = fowardFlag;//是否是历史案件
        dispositionEvolveAddDialog.show(getFragmentManager(), "");
    }

    @Override
    public void initView(View view) {
        // Paired with unregister in onDestroy; while registered,
        // dispositionEvolveFragmentChangeEvent can reload the list.
        EventBus.getDefault().register(this);
        rv = view.findViewById(R.id.rv);
        ll_add = view.findViewById(R.id.ll_add);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        rl_data_null = view.findViewById(R.id.rl_data_null);
        mList = new ArrayList<>();
        dispositionEvolveAdapter = new DispositionTrialAdapter(mList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(dispositionEvolveAdapter);

        // Either check only hides the button; no code here makes it visible again, so a case that
        // is finished or historical never shows it.
        if ("成功办结".equals(statusName)){
            ll_add.setVisibility(View.GONE);
        }

        if ("h".equals(fowardFlag)){
            ll_add.setVisibility(View.GONE);
        }

        // Created last in initView, because initData and the listeners call mPresenter. The
        // fragment passes itself as the contract view, so its callbacks and getCaseId serve the
        // presenter.
        mPresenter = new DispositionEvolvePresenter(new DispositionEvolveModel(), DispositionTrialFragment.this);
    }

    @Override
    public void initListener() {
        ll_add.setOnClickListener(this);
        dispositionEvolveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Dispatches on the entry's type string, and types other than these four open
                // nothing. Each branch passes the same shared extras plus the entry id under a key
                // named after its type: filingId, sessionId, sentenceId or appealId.
                switch (mList.get(position).getType()) {
                    case "filing"://立案
                        intent = new Intent(getActivity(), EvolvePutOnRecordActivity.class);
                        intent.putExtra("caseId", caseId);
                        intent.putExtra("filingId", mList.get(position).getId());
                        intent.putExtra("canEdit", mList.get(position).isCanEdit());
                        intent.putExtra("caseType1", caseType1);
                        intent.putExtra("processId", processId);
                        intent.putExtra("fowardFlag", fowardFlag);
                        intent.putExtra("trial", trial);

                        // Reset before each tap so earlier flags don't accumulate. For example,
                        // hasFiling true and hasDissension false give "F"; both true give "FA".
                        etype = "";
                        if (hasFiling){
                            etype += "F";
                        }

                        if (hasDissension){
                            etype += "A";
                        }
                        intent.putExtra("etype", etype);
                        startActivity(intent);
                        break;
                    case "session"://   开庭
                        intent = new Intent(getActivity(), ActionSessionActivity.class);
                        intent.putExtra("caseId", caseId);
                        intent.putExtra("sessionId", mList.get(position).getId());
                        intent.putExtra("canEdit", mList.get(position).isCanEdit());
                        intent.putExtra("caseType1", caseType1);
                        intent.putExtra("processId", processId);
                        intent.putExtra("fowardFlag", fowardFlag);
                        intent.putExtra("trial", trial);
                        startActivity(intent);
                        break;
                    case "sentence"://判决
                        intent = new Intent(getActivity(), SentenceActivity.class);
                        intent.putExtra("caseId", caseId);
                        intent.putExtra("sentenceId", mList.get(position).getId());
                        intent.putExtra("canEdit", mList.get(position).isCanEdit());
                        intent.putExtra("caseType1", caseType1);
                        intent.putExtra("processId", processId);
                        intent.putExtra("fowardFlag", fowardFlag);
                        intent.putExtra("trial", trial);
                        startActivity(intent);
                        break;
                    case "appeal"://上诉
                        intent = new Intent(getActivity(), AppealActivity.class);
                        intent.putExtra("caseId", caseId);
                        intent.putExtra("appealId", mList.get(position).getId());
                        intent.putExtra("canEdit", mList.get(position).isCanEdit());
                        intent.putExtra("caseType1", caseType1);
                        intent.putExtra("processId", processId);
                        intent.putExtra("fowardFlag", fowardFlag);
                        intent.putExtra("trial", trial);
                        startActivity(intent);
                        break;
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showLoadingView();
                // Issues postRequestCaseProgressList, not the trial-list request used by initData.
                // finishRefresh then runs at once, so the pull indicator ends without waiting for
                // the response. Every presenter callback here calls hideLoadingView.
                mPresenter.postRequestCaseProgressList();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData() {
        // A live case loads only when processId is non-empty; with an empty processId, or a
        // fowardFlag that is neither "n" nor "h", nothing loads and the empty view keeps its
        // layout state.
        if ("n".equals(fowardFlag)){
            if (!StringUtils.isEmpty(processId)) {
                mPresenter.postRequestCaseTrialProgressList();
            }
        }else if ("h".equals(fowardFlag)){//历史案件

            // A null or empty trailList shows the empty view and leaves mList untouched.
            if (trailList == null || trailList.size() == 0){
                rl_data_null.setVisibility(View.VISIBLE);
            } else {
                mList.clear();
                for (DispositionHisCaseEntity.DataBean.TrialBean tb:trailList){
                    // Copies the seven shared fields, because the adapter works with
                    // DispositionTrialCaseEntity beans, not history beans.
                    DispositionTrialCaseEntity.DataBean.TrialBean trialBean = new DispositionTrialCaseEntity.DataBean.TrialBean();
                    trialBean.setId(tb.getId());
                    trialBean.setCanEdit(tb.isCanEdit());
                    trialBean.setDate(tb.getDate());
                    trialBean.setName(tb.getName());
                    trialBean.setProcessId(tb.getProcessId());
                    trialBean.setTrial(tb.getTrial());
                    trialBean.setType(tb.getType());
                    mList.add(trialBean);
                }

                if (mList.isEmpty()) {
                    rl_data_null.setVisibility(View.VISIBLE);
                } else {
                    rl_data_null.setVisibility(View.GONE);
                }
            }

            // Runs for either branch of the history case, so the adapter reflects mList whether or
            // not it was refilled.
            dispositionEvolveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public void onSuccess(List<DispositionEvolveEntity.DataBean> evolveEntities) {
        hideLoadingView();
    }

    @Override
    public void onHistorySuccess(List<DispositionHisCaseEntity.DataBean> dataBeans) {
        hideLoadingView();
        // mList is cleared first, so every path below that finds no match ends with an empty list
        // and the empty view shown.
        mList.clear();
        List<DispositionHisCaseEntity.DataBean.TrialBean> dataBeanList = null;
        if (dataBeans != null && dataBeans.size() != 0) {
            DispositionHisCaseEntity.DataBean dataBean = null;
            // Stops at the first record with an equal start date, so later records with the same
            // date are ignored; with no match, dataBean stays null.
            for (int i = 0; i < dataBeans.size(); i++) {//按开始日期匹配数据
                DispositionHisCaseEntity.DataBean  dataBeanBack = dataBeans.get(i);
                if (dataBeanBack.getStartDt().equals(startDt)){//开始日期一致时
                    dataBean = dataBeanBack;
                    break;
                }
            }

            if (dataBean == null){
                rl_data_null.setVisibility(View.VISIBLE);
            }else {
                // Maps "1" to the first-trial list, "2" to second trial, "3" to retrial and "4" to
                // remand retrial. Any other value leaves dataBeanList null, so the empty view is
                // shown.
                if ("1".equals(trial)){
                    dataBeanList = dataBean.getFirstTrialList();
                }else if ("2".equals(trial)){
                    dataBeanList = dataBean.getSecondTrialList();
                }else if ("3".equals(trial)){
                    dataBeanList = dataBean.getRetrialList();
                }else if ("4".equals(trial)){
                    dataBeanList = dataBean.getBackRetrialList();
                }

                if (dataBeanList == null || dataBeanList.size() == 0){
                    rl_data_null.setVisibility(View.VISIBLE);
                }else {
                    for (DispositionHisCaseEntity.DataBean.TrialBean tb:dataBeanList){
                        DispositionTrialCaseEntity.DataBean.TrialBean trialBean = new DispositionTrialCaseEntity.DataBean.TrialBean();
                        trialBean.setId(tb.getId());
                        trialBean.setCanEdit(tb.isCanEdit());
                        trialBean.setDate(tb.getDate());
                        trialBean.setName(tb.getName());
                        trialBean.setProcessId(tb.getProcessId());
                        trialBean.setTrial(tb.getTrial());
                        trialBean.setType(tb.getType());
                        mList.add(trialBean);
                    }

                    if (mList.isEmpty()) {
                        rl_data_null.setVisibility(View.VISIBLE);
                    } else {
                        rl_data_null.setVisibility(View.GONE);
                    }
                }
            }
        }else {//历史记录为空
            rl_data_null.setVisibility(View.VISIBLE);
        }

        dispositionEvolveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCaseInfoDetailedSuccess(CaseDetailEntity.DataBean data) {
        hideLoadingView();
        if (data != null) {
            // Later intents and the add dialog then carry the server's caseType1 instead of the
            // constructor value.
            caseType1 = data.getCaseType1();
        }
    }

    @Override
    public void onTrailSuccess(DispositionTrialCaseEntity.DataBean dataBean) {
        hideLoadingView();
        mList.clear();
        List<DispositionTrialCaseEntity.DataBean.TrialBean> trialBeans = new ArrayList<>();
        if (dataBean != null) {
            // processId is replaced by the response value, which the filing, session, sentence and
            // appeal intents and the add dialog then use.
            processId = dataBean.getProcessId();

            // An empty or unrecognised trial leaves trialBeans as the new empty list, which leads
            // to the empty view below.
            if (!StringUtils.isEmpty(trial)){
                if ("1".equals(trial)){
                    trialBeans = dataBean.getFirstTrialList();
                }else if ("2".equals(trial)){
                    trialBeans = dataBean.getSecondTrialList();
                }else if ("3".equals(trial)){
                    trialBeans = dataBean.getRetrialList();
                }else if ("4".equals(trial)){
                    trialBeans = dataBean.getBackRetrialList();
                }
            }
        }
        if (trialBeans == null || trialBeans.size() == 0) {
            rl_data_null.setVisibility(View.VISIBLE);
        } else {
            mList.addAll(trialBeans);
            if (mList.isEmpty()) {
                rl_data_null.setVisibility(View.VISIBLE);
            } else {
                rl_data_null.setVisibility(View.GONE);

                // The flags are reset only when the list is non-empty; an empty response leaves
                // them as the previous load set them.
                hasFiling = false;//是否有已存在的立案
                hasDissension = false;//是否有已存在的立案(诉调)
                hasAppeal = false;//是否有上诉

                if (trialBeans != null && trialBeans.size() != 0) {
                    for (DispositionTrialCaseEntity.DataBean.TrialBean tb : trialBeans) {
                        String type = tb.getType();
                        if (!StringUtils.isEmpty(type)){
                            String name = tb.getName();
                            // A "filing" entry named "立案" sets hasFiling at any trial level, while
                            // "立案(诉调)" sets hasDissension only when trial is "1". For example,
                            // entries filing/"立案" and appeal with trial "2" give hasFiling and
                            // hasAppeal true and hasDissension false.
                            if ("filing".equals(type) && "立案".equals(name)) {//有立案
                                hasFiling = true;
                                continue;
                            }else if ("1".equals(trial) && "filing".equals(type) && "立案(诉调)".equals(name)) {
                                hasDissension = true;
                                continue;
                            }

                            // Any "appeal" entry counts, whatever its name.
                            if ("appeal".equals(type)){//有上诉
                                hasAppeal = true;
                            }
                        }
                    }
                }
            }
        }
        dispositionEvolveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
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
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in initView; without it the bus would keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dispositionEvolveFragmentChangeEvent(DispositionEvolveFragmentChangeEvent dispositionEvolveFragmentChangeEvent) {//审判进展数据刷新
        // "n" repeats the live trial-list request, "h" requests history data, and any other flag
        // ignores the event.
        if ("n".equals(fowardFlag)){
            mPresenter.postRequestCaseTrialProgressList();
        }else if ("h".equals(fowardFlag)){
            mPresenter.postRequestCaseHistoryProgressList();//历史案件数据
        }
    }
}
