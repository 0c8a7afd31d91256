/*
 * Bottom sheet for one trial stage of a case, offering filing, hearing, judgment and, only for
 * trial "2", appeal. Before showing it, the caller fills the public fields and uses the height
 * constructor. Each option starts an activity with the same case extras and then closes the
 * dialog. The filing and appeal options close with a toast instead when the has* flags say that
 * record already exists.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ActionSessionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AppealActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.EvolvePutOnRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.SentenceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.concurrent.ExecutionException;

public class DispositionEvolveAddDialog extends BaseDialogFragment {

    //审理步骤：1-一审 2-二审 3-再审 4-再审后二审
    public String trial;
    //案件类型
    public String caseType1;
    /**
     * These are set by the caller. hasFiling and hasDissension gate the filing option, and
     * hasAppeal gates the appeal option.
     */
    public boolean hasFiling,hasAppeal,hasDissension;
    public String processId, fowardFlag,caseId;

    /**
     * Height in dp, converted in onStart; it stays 0 when the no-arg constructor is used.
     */
    private float height;
    private ImageView iv_finish_btn;
    private TextView tv_lian, tv_kaiting, tv_caipan,tv_shangsu;
    private View view_shangsu;

    /**
     * Android recreates fragments through a public no-arg constructor, which leaves every field
     * unset; init then sees a null caseId and closes.
     */
    public DispositionEvolveAddDialog() {
    }

    public DispositionEvolveAddDialog(float height) {
        this.height = height;
    }

    //配置dialog
    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = FontDisplayUtil.dip2px(this.getContext(), height);
        window.setAttributes(params);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_disposition_evolve;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        // Rebuilt by the framework, the dialog has lost its height and case, so it closes.
        if (caseId == null) {
            dismissAllowingStateLoss();
            return;
        }
        iv_finish_btn = view.findViewById(R.id.iv_finish_btn);
        tv_lian = view.findViewById(R.id.tv_lian);
        view_shangsu = view.findViewById(R.id.view_shangsu);
        tv_kaiting = view.findViewById(R.id.tv_kaiting);
        tv_caipan = view.findViewById(R.id.tv_caipan);
        tv_shangsu = view.findViewById(R.id.tv_shangsu);
        iv_finish_btn.setOnClickListener(this);
        tv_lian.setOnClickListener(this);
        tv_kaiting.setOnClickListener(this);
        tv_caipan.setOnClickListener(this);
        tv_shangsu.setOnClickListener(this);
        // The appeal row appears only for trial "2". A null or empty trial leaves the layout's
        // default visibility.
        if(!StringUtils.isEmpty(trial)){
            if("2".equals(trial)){
                view_shangsu.setVisibility(View.VISIBLE);
                tv_shangsu.setVisibility(View.VISIBLE);
            }else{
                tv_shangsu.setVisibility(View.GONE);
                view_shangsu.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_finish_btn:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_lian:
                // A first trial blocks filing only when both a filing and a dissension exist.
                // Otherwise type tells the next screen which one exists: hasFiling alone gives
                // "F", hasDissension gives "A", and neither gives "".
                if("1".equals(trial)){//一审
                    // The dialog is dismissed before the toast, which uses the clicked view's
                    // context.
                    if(hasFiling && hasDissension){
                        dismissAllowingStateLoss();
                        ToastUtils.showToast(v.getContext(),"已存在立案/诉调，不能重复创建!");
                        return;
                    }
                    String type = "";
                    if(hasFiling){
                        type = "F";
                    }
                    if(hasDissension){
                        type = "A";
                    }

                    intent = new Intent(getActivity(), EvolvePutOnRecordActivity.class);
                    intent.putExtra("caseId", caseId);
                    intent.putExtra("processId", processId);
                    intent.putExtra("trial", trial);
                    intent.putExtra("caseType1", caseType1);
                    intent.putExtra("fowardFlag", fowardFlag);
                    intent.putExtra("caseType1", caseType1);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    dismissAllowingStateLoss();
                }else{
                    // Other stages check only hasFiling and pass no type extra.
                    if(hasFiling){
                        dismissAllowingStateLoss();
                        ToastUtils.showToast(v.getContext(),"已存在立案/诉调，不能重复创建!");
                        return;
                    }

                    intent = new Intent(getActivity(), EvolvePutOnRecordActivity.class);
                    intent.putExtra("caseId", caseId);
                    intent.putExtra("processId", processId);
                    intent.putExtra("trial", trial);
                    intent.putExtra("caseType1", caseType1);
                    intent.putExtra("fowardFlag", fowardFlag);
                    startActivity(intent);
                    dismissAllowingStateLoss();
                }


                break;
            // Hearings have no existence check, so this option always opens ActionSessionActivity.
            case R.id.tv_kaiting:
                intent = new Intent(getActivity(), ActionSessionActivity.class);
                intent.putExtra("caseId", caseId);
                intent.putExtra("processId", processId);
                intent.putExtra("trial", trial);
                intent.putExtra("caseType1", caseType1);
                intent.putExtra("fowardFlag", fowardFlag);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_caipan:
                intent = new Intent(getActivity(), SentenceActivity.class);
                intent.putExtra("caseId", caseId);
                intent.putExtra("processId", processId);
                intent.putExtra("trial", trial);
                intent.putExtra("caseType1", caseType1);
                intent.putExtra("fowardFlag", fowardFlag);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_shangsu:
                // An existing appeal blocks a second one.
                if(hasAppeal){
                    dismissAllowingStateLoss();
                    ToastUtils.showToast(v.getContext(),"已存在上诉，不能重复创建!");
                    return;
                }

                intent = new Intent(getActivity(), AppealActivity.class);
                intent.putExtra("caseId", caseId);
                intent.putExtra("processId", processId);
                intent.putExtra("trial", trial);
                intent.putExtra("caseType1", caseType1);
                intent.putExtra("fowardFlag", fowardFlag);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
        }
    }

}
