/*
 * Bottom sheet for adding a trial stage to a case. It shows a row for each stage (first, second,
 * retrial, second after retrial) whose list is null or empty. Its height follows the number of
 * rows shown. Tapping a row closes this dialog and opens a DispositionEvolveAddDialog for that
 * stage. The caller sets caseId, processId, caseType1 and the four lists before showing; onStart
 * reads the row views, so init binds them before its caseId check.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class DispositionTrialAddDialog extends BaseDialogFragment {

    public FragmentManager mFragmentManager;
    public DispositionEvolveAddDialog mDispositionEvolveAddDialog;
    public String statusName;
    public String processId, caseId,caseType1;
    //流程列表
    public List<DispositionTrialCaseEntity.DataBean.TrialBean> firstTrialList,secondTrialList,retrialList,backRetrialList;
    private float height = 300;

    public DispositionTrialAddDialog() {
    }

    public DispositionTrialAddDialog(float height) {
        this.height = height;
    }

    //配置dialog
    @Override
    public void onStart() {
        super.onStart();
        // Each visible row adds 50dp to a 70dp base: two missing stages give 50*2+70 = 170dp, and
        // all four give 270dp.
        int count = 0;
        if(firstTrialList == null || firstTrialList.isEmpty()){//一审
            tv_first.setVisibility(View.VISIBLE);
            count++;
        }else{
            tv_first.setVisibility(View.GONE);
        }

        if(secondTrialList == null || secondTrialList.isEmpty()){//二审
            tv_second.setVisibility(View.VISIBLE);
            count++;
        }else{
            tv_second.setVisibility(View.GONE);
        }

        if(retrialList == null || retrialList.isEmpty()){//再审
            tv_third.setVisibility(View.VISIBLE);
            count++;
        }else{
            tv_third.setVisibility(View.GONE);
        }

        if(backRetrialList == null || backRetrialList.isEmpty()){//再审后二审
            tv_again.setVisibility(View.VISIBLE);
            count++;
        }else{
            tv_again.setVisibility(View.GONE);
        }

        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = FontDisplayUtil.dip2px(this.getContext(), 50*count + 70);
        window.setAttributes(params);
    }

    private ImageView iv_finish_btn;
    private TextView tv_first, tv_second, tv_third,tv_again;
    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_disposition_trial;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tv_first = view.findViewById(R.id.tv_first);
        tv_second = view.findViewById(R.id.tv_second);
        tv_third = view.findViewById(R.id.tv_third);
        tv_again = view.findViewById(R.id.tv_again);
        // Rebuilt by the framework, the dialog has lost its case and trial lists, so it closes.
        // The views are bound first because onStart still reads them.
        if (caseId == null) {
            dismissAllowingStateLoss();
            return;
        }
        iv_finish_btn.setOnClickListener(this);
        tv_first.setOnClickListener(this);
        tv_second.setOnClickListener(this);
        tv_third.setOnClickListener(this);
        tv_again.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish_btn:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_first:
            case R.id.tv_second:
            case R.id.tv_third:
            case R.id.tv_again:
                // This dialog is closed first; the next one goes through the activity's
                // FragmentManager, not through this fragment.
                dismissAllowingStateLoss();
                String trial = "";
                String newProcessId = this.processId;
                boolean stageExists = false;
                // The default is 220dp, while trial "2" gets 280dp because
                // DispositionEvolveAddDialog shows its extra appeal row for that stage.
                float height = 220;
                if(v.getId() == R.id.tv_first){
                    trial = "1";
                    if(firstTrialList != null && !firstTrialList.isEmpty()){
                        // A stage that already has entries is refused with a toast below, and its
                        // processId is cleared.
                        stageExists = true;
                        newProcessId = null;
                    }
                }else if(v.getId() == R.id.tv_second){
                    trial = "2";
                    height = 280;
                    if(secondTrialList != null && !secondTrialList.isEmpty()){
                        stageExists = true;
                        newProcessId = null;
                    }
                }else  if(v.getId() == R.id.tv_third){
                    trial = "3";
                    if(retrialList != null && !retrialList.isEmpty()){
                        stageExists = true;
                        newProcessId = null;
                    }
                }else  if(v.getId() == R.id.tv_again){
                    trial = "4";
                    if(backRetrialList != null && !backRetrialList.isEmpty()){
                        stageExists = true;
                        newProcessId = null;
                    }
                }

                // The next dialog is built in every case but shown only when the stage is new.
                mDispositionEvolveAddDialog = new DispositionEvolveAddDialog(height);
                mDispositionEvolveAddDialog.caseId = caseId;
                mDispositionEvolveAddDialog.caseType1 = caseType1;
                mDispositionEvolveAddDialog.trial = trial;
                mDispositionEvolveAddDialog.processId = newProcessId;
                // A new stage starts with no filing, appeal or dissension, and fowardFlag is "n".
                mDispositionEvolveAddDialog.hasFiling = false;
                mDispositionEvolveAddDialog.hasAppeal = false;
                mDispositionEvolveAddDialog.hasDissension = false;
                mDispositionEvolveAddDialog.fowardFlag = "n";
                if(stageExists){
                    ToastUtils.showToast(getActivity(),"选择的审理程序已经存在，不能再次添加！");
                }else{
                    mDispositionEvolveAddDialog.show(getActivity().getSupportFragmentManager(),"");
                }

                break;
        }
    }

    /**
     * On a message whose what is 1011, this shows mDispositionEvolveAddDialog through
     * mFragmentManager when that is set. The dialog field itself is not null-checked, so it must
     * be assigned before such a message arrives.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1011:
                    if(mFragmentManager != null){
                        mDispositionEvolveAddDialog.show(mFragmentManager,"");
                    }

                    break;
            }
        }
    };

}
