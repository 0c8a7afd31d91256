/*
 * Shows, for one case, which trial stages have records and opens the detail screen for a tapped
 * stage. Its data comes from two places: the serialized "databean" intent extra, applied in
 * initData, and the presenter's onSuccess result, which is filtered by the same startDt extra.
 * Both fill the four shared stage lists. Each row is shown only when its list is non-empty, and
 * its label is the date of the list's first entry. When no stage has entries, the trial block is
 * hidden and the empty-state view is shown instead. onClick forwards the stage's current list,
 * together with the case identifiers read in initView, to DispositionTrialActivity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionHisToryTrialContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.DispositionHistoryTrialModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.DispositionHistoryTrialPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionTrialActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DispositionHistoryTrialDetailActivity extends BaseActivity<DispositionHistoryTrialPresenter> implements DispositionHisToryTrialContract.DispositionHisToryTrialView {

    IDetailTitleBar bar;
    /**
     * These are the first-trial, second-trial, retrial and back-retrial lists of the DataBean
     * being shown. They are reassigned on every initData or onSuccess pass, and onClick sends
     * whichever list was assigned last.
     */
    private List<DispositionHisCaseEntity.DataBean.TrialBean> firstList = null, secondList = null, thirdList = null, againList = null;
    private String statusName;
    private RelativeLayout firstTrial_relat, secondTrial_relat, thirdTrial_relat, againTrial_relat;
    private View firstTrial_view, secondTrial_view, thirdTrial_view, againTrial_view;
    private TextView firstTrial_time, secondTrial_time, thirdTrial_time, againTrial_time;

    //去审讯传递的参数
    public String caseId, startDt, processId, caseType1, trial;

    private LinearLayout trial_layout;
    private RelativeLayout rl_data_null;
    /**
     * Holds the DataBean taken from the "databean" extra. When it is null, initData goes straight
     * to the empty state without touching the four rows.
     */
    private DispositionHisCaseEntity.DataBean sdatabean;

    @Override
    public int bindLayout() {
        return R.layout.activity_disposition_history_detail_trial;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void initView() {


        // Every key read here must match the extras the launching screen puts in, because a
        // missing key leaves the field null. These fields are later copied unchanged into each
        // stage click.
        Intent mintent = getIntent();
        statusName = mintent.getStringExtra("statusName");
        caseId = mintent.getStringExtra("caseId");
        startDt = mintent.getStringExtra("startDt");
        processId = mintent.getStringExtra("processId");
        caseType1 = mintent.getStringExtra("caseType1");
        sdatabean = (DispositionHisCaseEntity.DataBean) mintent.getSerializableExtra("databean");

        // All views are looked up here, so initListener and initData, which dereference them,
        // depend on initView having run first.
        rl_data_null = findViewById(R.id.rl_data_null);
        trial_layout = findViewById(R.id.trial_layout);

        firstTrial_relat = findViewById(R.id.firstTrial_relat);
        firstTrial_view = findViewById(R.id.firstTrial_view);
        secondTrial_relat = findViewById(R.id.secondTrial_relat);
        secondTrial_view = findViewById(R.id.secondTrial_view);
        thirdTrial_relat = findViewById(R.id.thirdTrial_relat);
        thirdTrial_view = findViewById(R.id.thirdTrial_view);
        againTrial_relat = findViewById(R.id.againTrial_relat);
        againTrial_view = findViewById(R.id.againTrial_view);

        firstTrial_time = findViewById(R.id.firstTrial_time);
        secondTrial_time = findViewById(R.id.secondTrial_time);
        thirdTrial_time = findViewById(R.id.thirdTrial_time);
        againTrial_time = findViewById(R.id.againTrial_time);

        bar = findViewById(R.id.bar);
        bar.setActivity(this);
        // The presenter gets this activity as its view, which is how onSuccess, getCaseId and the
        // loading callbacks reach this screen.
        mPresenter = new DispositionHistoryTrialPresenter(new DispositionHistoryTrialModel(), this);
    }

    @Override
    public void initListener() {

        // This activity is the click handler for all four stage rows, and onClick tells them apart
        // by view id.
        firstTrial_relat.setOnClickListener(this);
        secondTrial_relat.setOnClickListener(this);
        thirdTrial_relat.setOnClickListener(this);
        againTrial_relat.setOnClickListener(this);
    }

    @Override
    public void initData() {

        if(sdatabean==null){
            trial_layout.setVisibility(View.GONE);
            rl_data_null.setVisibility(View.VISIBLE);
        }else{
            // isgone counts the stages whose list is null or empty. For example, if only the
            // first-trial list has entries, the other three branches add 1 each, giving 3, so the
            // block stays visible.
            int isgone = 0;
            firstList = sdatabean.getFirstTrialList();
            secondList = sdatabean.getSecondTrialList();
            thirdList = sdatabean.getRetrialList();
            againList = sdatabean.getBackRetrialList();

            if (firstList != null && firstList.size() != 0) {
                firstTrial_relat.setVisibility(View.VISIBLE);
                firstTrial_view.setVisibility(View.VISIBLE);
                // The row shows only the date of element 0, so the order of the list decides which
                // date appears.
                firstTrial_time.setText(firstList.get(0).getDate());
            } else {
                firstTrial_relat.setVisibility(View.GONE);
                firstTrial_view.setVisibility(View.GONE);
                isgone++;
            }

            if (secondList != null && secondList.size() != 0) {
                secondTrial_relat.setVisibility(View.VISIBLE);
                secondTrial_view.setVisibility(View.VISIBLE);
                secondTrial_time.setText(secondList.get(0).getDate());
            } else {
                isgone++;
                secondTrial_relat.setVisibility(View.GONE);
                secondTrial_view.setVisibility(View.GONE);
            }

            if (thirdList != null && thirdList.size() != 0) {
                thirdTrial_relat.setVisibility(View.VISIBLE);
                thirdTrial_view.setVisibility(View.VISIBLE);
                thirdTrial_time.setText(thirdList.get(0).getDate());
            } else {
                isgone++;
                thirdTrial_relat.setVisibility(View.GONE);
                thirdTrial_view.setVisibility(View.GONE);
            }

            if (againList != null && againList.size() != 0) {
                againTrial_relat.setVisibility(View.VISIBLE);
                againTrial_view.setVisibility(View.VISIBLE);
                againTrial_time.setText(againList.get(0).getDate());
            } else {
                isgone++;
                againTrial_relat.setVisibility(View.GONE);
                againTrial_view.setVisibility(View.GONE);
            }

            // The empty state replaces the whole trial block only when all four checks failed,
            // which is the only way isgone reaches 4.
            if (isgone == 4) {
                trial_layout.setVisibility(View.GONE);
                rl_data_null.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firstTrial_relat://一审
                // Each stage builds an Intent with the same extras, and only "trial" ("1" to "4")
                // and the list sent as "trialList" differ. The List is cast to Serializable
                // because putExtra needs a Serializable; the cast only succeeds if the runtime
                // list class implements it.
                Intent firstTrial = new Intent(DispositionHistoryTrialDetailActivity.this, DispositionTrialActivity.class);
                firstTrial.putExtra("caseId", caseId);
                firstTrial.putExtra("caseType1", caseType1);
                firstTrial.putExtra("processId", processId);
                firstTrial.putExtra("trial", "1");
                firstTrial.putExtra("statusName", statusName);
                firstTrial.putExtra("fowardFlag", "h");

                firstTrial.putExtra("trialList", (Serializable) firstList);
                firstTrial.putExtra("startDt", startDt);
                startActivity(firstTrial);
                break;
            case R.id.secondTrial_relat://二审
                Intent secondTrial = new Intent(DispositionHistoryTrialDetailActivity.this, DispositionTrialActivity.class);
                secondTrial.putExtra("caseId", caseId);
                secondTrial.putExtra("caseType1", caseType1);
                secondTrial.putExtra("processId", processId);
                secondTrial.putExtra("trial", "2");
                secondTrial.putExtra("statusName", statusName);
                secondTrial.putExtra("fowardFlag", "h");
                secondTrial.putExtra("startDt", startDt);
                secondTrial.putExtra("trialList", (Serializable) secondList);
                startActivity(secondTrial);
                break;
            case R.id.thirdTrial_relat://再审
                Intent thirdTrial = new Intent(DispositionHistoryTrialDetailActivity.this, DispositionTrialActivity.class);
                thirdTrial.putExtra("caseId", caseId);
                thirdTrial.putExtra("caseType1", caseType1);
                thirdTrial.putExtra("processId", processId);
                thirdTrial.putExtra("trial", "3");
                thirdTrial.putExtra("statusName", statusName);
                thirdTrial.putExtra("fowardFlag", "h");
                thirdTrial.putExtra("startDt", startDt);
                thirdTrial.putExtra("trialList", (Serializable) thirdList);
                startActivity(thirdTrial);
                break;
            // The fourth row carries the back-retrial list with trial code "4". The third row
            // sends the retrial list with "3".
            case R.id.againTrial_relat:
                Intent againTrial = new Intent(DispositionHistoryTrialDetailActivity.this, DispositionTrialActivity.class);
                againTrial.putExtra("caseId", caseId);
                againTrial.putExtra("caseType1", caseType1);
                againTrial.putExtra("processId", processId);
                againTrial.putExtra("trial", "4");
                againTrial.putExtra("statusName", statusName);
                againTrial.putExtra("fowardFlag", "h");
                againTrial.putExtra("startDt", startDt);
                againTrial.putExtra("trialList", (Serializable) againList);
                startActivity(againTrial);
                break;

            default:
                break;
        }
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCaseId() {
        // Supplies the caseId read from the intent to the presenter through the contract.
        return caseId;
    }

    @Override
    public void onSuccess(List<DispositionHisCaseEntity.DataBean> data) {
        // The loading indicator is dismissed before anything else, so it closes on both the data
        // and the empty branches.
        hideLoadingView();
        if (data!=null&&data.size()!=0){
            //筛选
            DispositionHisCaseEntity.DataBean flbean = null;
            // Picks the first DataBean whose startDt equals the startDt extra and stops at that
            // match, so later entries with the same date are ignored.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getStartDt().equals(startDt)) {
                    flbean = data.get(i);
                    break;
                }
            }


            // No matching entry is treated the same as an empty response, and the empty-state view
            // is shown.
            if(flbean==null){
                trial_layout.setVisibility(View.GONE);
                rl_data_null.setVisibility(View.VISIBLE);
            }else{
                int isgone=0;
                // This repeats initData's per-stage visibility logic on the filtered entry and
                // overwrites the lists that onClick will forward.
                firstList = flbean.getFirstTrialList();
                secondList = flbean.getSecondTrialList();
                thirdList = flbean.getRetrialList();
                againList = flbean.getBackRetrialList();

                if(firstList != null && firstList.size() != 0){
                    firstTrial_relat.setVisibility(View.VISIBLE);
                    firstTrial_view.setVisibility(View.VISIBLE);
                    firstTrial_time.setText(firstList.get(0).getDate());
                }else{
                    firstTrial_relat.setVisibility(View.GONE);
                    firstTrial_view.setVisibility(View.GONE);
                    isgone++;
                }

                if(secondList != null && secondList.size() != 0){
                    secondTrial_relat.setVisibility(View.VISIBLE);
                    secondTrial_view.setVisibility(View.VISIBLE);
                    secondTrial_time.setText(secondList.get(0).getDate());
                }else{
                    isgone++;
                    secondTrial_relat.setVisibility(View.GONE);
                    secondTrial_view.setVisibility(View.GONE);
                }

                if(thirdList != null && thirdList.size() != 0){
                    thirdTrial_relat.setVisibility(View.VISIBLE);
                    thirdTrial_view.setVisibility(View.VISIBLE);
                    thirdTrial_time.setText(thirdList.get(0).getDate());
                }else{
                    isgone++;
                    thirdTrial_relat.setVisibility(View.GONE);
                    thirdTrial_view.setVisibility(View.GONE);
                }

                if(againList != null && againList.size() != 0){
                    againTrial_relat.setVisibility(View.VISIBLE);
                    againTrial_view.setVisibility(View.VISIBLE);
                    againTrial_time.setText(againList.get(0).getDate());
                }else{
                    isgone++;
                    againTrial_relat.setVisibility(View.GONE);
                    againTrial_view.setVisibility(View.GONE);
                }

                // The empty state replaces the block only when all four stage lists were null or
                // empty.
                if(isgone==4){
                    trial_layout.setVisibility(View.GONE);
                    rl_data_null.setVisibility(View.VISIBLE);

                }

            }

        }else{
            // A null or empty response list leads to the same empty state as a missing match.
            trial_layout.setVisibility(View.GONE);
            rl_data_null.setVisibility(View.VISIBLE);
        }



    }
}
