/*
 * Builds one card per trial-stage group of a case, with a label, a nested list of trial steps, an
 * add button and an expand/collapse toggle. Clicking a nested step opens the screen for that
 * step's type. The intent carries the case id, the step id, the edit flag, the case type, the
 * process id, the trial value and a fixed "n" forward flag. Clicking add opens
 * DispositionEvolveAddDialog on the FragmentManager given to the constructor. The expanded state
 * is stored on the item as showFlag, and doTrialExpandRetract applies it again at each bind and
 * each toggle.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseItemEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ActionSessionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AppealActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.EvolvePutOnRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.SentenceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionEvolveAddDialog;

import java.util.List;

/**
 * 审判流程适配器
 */
public class DispositionEvolveTrialListAdapter extends BaseQuickAdapter<DispositionTrialCaseItemEntity, BaseViewHolder> {
    /**
     * Activity used for the nested layout manager and as the context of the step intents.
     */
    private Activity mContext;
    /**
     * Package-private, and used only to show the add dialog.
     */
    FragmentManager mManager;

    public DispositionEvolveTrialListAdapter(List<DispositionTrialCaseItemEntity> data, Activity context, FragmentManager manager) {
        super(R.layout.item_disposition_trial_view, data);
        mContext = context;
        mManager = manager;
    }

    @Override
    protected void convert(final BaseViewHolder helper, DispositionTrialCaseItemEntity item) {
        // 审判
        helper.setText(R.id.trial_label, item.getTrialLable());
        LinearLayout llAddTrial = helper.getView(R.id.ll_add_trial);
        LinearLayout ll_expand_retract = helper.getView(R.id.ll_expand_retract);
        final RecyclerView srv = helper.getView(R.id.rv_trial_list);
        srv.setLayoutManager(new LinearLayoutManager(mContext));
        // The nested adapter and its click handler are created only when the step list is
        // non-empty. Otherwise the nested adapter is cleared, so a recycled view does not show
        // another group's steps.
        if (item.getTrialList() != null && !item.getTrialList().isEmpty()) {
            DispositionTrialAdapter adapter = new DispositionTrialAdapter(item.getTrialList());
            srv.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 审判阶段包括 filing('立案'),session('庭审'), sentence('判决'),appeal('上诉')
                    String type = item.getTrialList().get(position).getType();
                    // The four cases put in the same extras except for the step-id key, which is
                    // sentenceId, filingId, appealId or sessionId depending on the screen; the
                    // filing case also adds etype. A type that matches none of the four cases
                    // opens nothing.
                    switch (type) {
                        case "sentence":// 判决
                            Intent intent = new Intent(mContext, SentenceActivity.class);
                            intent.putExtra("caseId", item.getCaseId());
                            intent.putExtra("sentenceId", item.getTrialList().get(position).getId());
                            intent.putExtra("canEdit", item.getTrialList().get(position).isCanEdit());
                            intent.putExtra("caseType1",item.getCaseType1());
                            intent.putExtra("processId",item.getProcessId());
                            intent.putExtra("fowardFlag","n");
                            intent.putExtra("trial",item.getTrial());
                            ActivityUtils.startActivity(intent);
                            break;
                        case "filing":// 立案
                            Intent intent2 = new Intent(mContext, EvolvePutOnRecordActivity.class);
                            intent2.putExtra("caseId", item.getCaseId());
                            intent2.putExtra("filingId", item.getTrialList().get(position).getId());
                            intent2.putExtra("canEdit", item.getTrialList().get(position).isCanEdit());
                            intent2.putExtra("caseType1",item.getCaseType1());
                            intent2.putExtra("processId",item.getProcessId());
                            intent2.putExtra("fowardFlag","n");
                            intent2.putExtra("trial",item.getTrial());
                            // etype lists which records exist as letters: "F" when the case has a
                            // filing, then "A" when it has a dissension. So it is "", "F", "A" or
                            // "FA".
                            String etype="";
                            if(item.hasFiling()){
                                etype=etype+"F";
                            }
                            if(item.hasDissension()){
                                etype=etype+"A";
                            }
                            intent2.putExtra("etype",etype);
                            ActivityUtils.startActivity(intent2);
                            break;
                        case "appeal":// 上诉
                            Intent intent3 = new Intent(mContext, AppealActivity.class);
                            intent3.putExtra("caseId", item.getCaseId());
                            intent3.putExtra("appealId", item.getTrialList().get(position).getId());
                            intent3.putExtra("canEdit", item.getTrialList().get(position).isCanEdit());
                            intent3.putExtra("caseType1",item.getCaseType1());
                            intent3.putExtra("processId",item.getProcessId());
                            intent3.putExtra("fowardFlag","n");
                            intent3.putExtra("trial",item.getTrial());
                            ActivityUtils.startActivity(intent3);
                            break;
                        case "session":// 庭审
                            Intent intent4 = new Intent(mContext, ActionSessionActivity.class);
                            intent4.putExtra("caseId", item.getCaseId());
                            intent4.putExtra("sessionId", item.getTrialList().get(position).getId());
                            intent4.putExtra("canEdit", item.getTrialList().get(position).isCanEdit());
                            intent4.putExtra("caseType1",item.getCaseType1());
                            intent4.putExtra("processId",item.getProcessId());
                            intent4.putExtra("fowardFlag","n");
                            intent4.putExtra("trial",item.getTrial());
                            ActivityUtils.startActivity(intent4);
                            break;
                    }
                }
            });
        } else {
            srv.setAdapter(null);
        }

        // Called at every bind so that the list visibility and the toggle label match
        // item.isShowFlag, even when the view was recycled from another card.
        doTrialExpandRetract(srv, helper, item);

        // 添加审判流程
        llAddTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  根据当前审级显示不同的添加视图
                float height = 280;
                if (!(StringUtils.isEmpty(item.getTrial()) || "2".equals(item.getTrial())))
                    height = 220;
                DispositionEvolveAddDialog dialog = new DispositionEvolveAddDialog(height);
                // The dialog gets the case id, type, trial, process id and the hasFiling,
                // hasAppeal and hasDissension flags by direct field assignment before it is shown,
                // along with the same "n" forward flag the step screens get.
                dialog.caseId = item.getCaseId();
                dialog.caseType1=item.getCaseType1();
                dialog.trial=item.getTrial();
                dialog.processId=item.getProcessId();
                dialog.hasFiling=item.hasFiling();
                dialog.hasAppeal=item.hasAppeal();
                dialog.hasDissension=item.hasDissension();
                dialog.fowardFlag="n";
                dialog.show(mManager, "");
            }
        });

        // 审判展开收起
        ll_expand_retract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the data item before the view is updated, so the new
                // state is kept if the row is bound again later.
                item.setShowFlag(!item.isShowFlag());
                doTrialExpandRetract(srv, helper, item);
            }
        });
    }

    // 审判流程 -- 按展开状态显示或隐藏列表
    private void doTrialExpandRetract(RecyclerView srv, BaseViewHolder helper, DispositionTrialCaseItemEntity item) {
        // Both the visibility and the label are written on every call, so one call is enough to
        // restore either state on a recycled view.
        if (item.isShowFlag()) {
            srv.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_expand_retract, "收起");
        } else {
            srv.setVisibility(View.GONE);
            helper.setText(R.id.tv_expand_retract, "展开");
        }
    }
}
