/*
 * Shows a centred, non-cancellable-by-outside-touch notice that a case is locked, filled from a
 * CaseLockedEntity: contact name, phone and mail from its data, plus a title and button set chosen
 * by whether that data reports certification. init binds the views and fills them, onStart fixes
 * the window's position and size, and each button click reports a fixed string to the
 * OnStringListener and then dismisses.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseLockedEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;

import java.util.concurrent.ExecutionException;

public class CaseLockedDialog extends BaseDialogFragment {
    private TextView tvTitle,tvContact,tvTelephone,tvMail;
    private Button btn_finish,btn_submit;

    private OnStringListener onStringListener;
    private CaseLockedEntity entity;

    /**
     * Leaves the listener and entity null, so init dismisses at once and clicks report to no one.
     */
    public CaseLockedDialog() {
    }

    public CaseLockedDialog(OnStringListener onStringListener,CaseLockedEntity entity) {
        this.onStringListener = onStringListener;
        this.entity = entity;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {

        tvTitle = view.findViewById(R.id.tv_title);

        tvContact = view.findViewById(R.id.tv_contact_semicolon);
        tvTelephone = view.findViewById(R.id.tv_telephone_semicolon);
        tvMail = view.findViewById(R.id.tv_mail_semicolon);

        btn_finish = view.findViewById(R.id.btn_finish);
        btn_submit = view.findViewById(R.id.btn_submit);


        btn_finish.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        getDialog().setCanceledOnTouchOutside(false);
        // Without an entity there is nothing to show, so the dialog closes itself and skips all
        // the filling below.
        if(entity == null){
            dismissAllowingStateLoss();
            return;
        }
        // Each contact field is set only when non-empty, so a blank value keeps whatever text the
        // layout gives that view.
        if(!TextUtils.isEmpty(entity.getData().getEmpName())){
            tvContact.setText(entity.getData().getEmpName());
        }
        if(!TextUtils.isEmpty(entity.getData().getEmpTel())){
            tvTelephone.setText(entity.getData().getEmpTel());
        }
        if(!TextUtils.isEmpty(entity.getData().getEmpMail())){
            tvMail.setText(entity.getData().getEmpMail());
        }
        // Certified: only the submit button remains, under the case_locked_true title. Not
        // certified: the finish button shows and submit is relabelled with open_contract.
        if(entity.getData().isHasCertified()){
            btn_finish.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.case_locked_true));

        }else{
            btn_finish.setVisibility(View.VISIBLE);
            btn_submit.setText(getString(R.string.open_contract));
            tvTitle.setText(getString(R.string.case_locked_false));
        }

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_case_lock;
    }

    @Override
    public void onClick(View view) {
        // Both buttons notify first and then dismiss; the listener gets "finish" or "submit", and
        // when it is null the click only dismisses.
        switch (view.getId()){
            case R.id.btn_finish:
                if(onStringListener!=null){
                    onStringListener.onClickString("finish");
                }
                dismissAllowingStateLoss();
                break;
            case R.id.btn_submit:
                if(onStringListener!=null){
                    onStringListener.onClickString("submit");
                }
                dismissAllowingStateLoss();
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are reapplied on every start: centred, background dimmed to half,
        // sized to the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        //设置窗口大小
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
