/*
 * Screen where the user binds an email address to receive case files. The send-code button starts
 * a 60-second countdown and asks the presenter to send a verification code. Submit asks the
 * presenter to bind the address, and the presenter reads the inputs back through getEmail and
 * getMail. On success the address and a verified flag are stored in SPUtils, and the screen moves
 * on to EmailBindSuccessActivity with the same caseId.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.BindEmailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.model.BindEmailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.BindEmailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

public class BindEmailActivity extends BaseActivity<BindEmailPresenter> implements BindEmailContract.BindEmailView {

    private IDetailTitleBar bind_email_bar;
    private EditText et_email;
    private EditText et_code;
    private TextView btn_submit;
    private TextView btn_send_code;
    private String caseId;

    @Override
    public int bindLayout() {
        return R.layout.activity_bind_email;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        bind_email_bar = findViewById(R.id.bind_email_bar);
        bind_email_bar.setActivity(this);
        et_email = findViewById(R.id.et_email);
        et_code = findViewById(R.id.et_code);
        btn_submit = findViewById(R.id.btn_submit);
        btn_send_code = findViewById(R.id.btn_send_code);
    }

    @Override
    public void initListener() {
        btn_send_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // A tap is ignored when DoubleClickUtil.isDoubleClick(1000) reports true; the
                // loading view opened here is closed by onSuccess or onError.
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                mPresenter.postRequestEmailThr();
                showLoadingView();
                break;
            case R.id.btn_send_code:
                // Disabling the button stops further taps from starting extra timers and code
                // requests until onFinish re-enables it.
                btn_send_code.setClickable(false);
                new CountDownTimer(60 * 1000, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the seconds, e.g. 59998 ms left shows "重发(59s)".
                        btn_send_code.setText("重发(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        btn_send_code.setText("重发验证码");
                        btn_send_code.setClickable(true);
                        cancel();
                    }
                }.start();
                // The code request is sent after the countdown starts, so the countdown runs
                // whatever the request's outcome.
                mPresenter.postRequestCaseFileByEmail();
                break;
        }
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initData() {
        // onClick calls mPresenter, so both buttons depend on this assignment.
        mPresenter = new BindEmailPresenter(new BindEmailModel(), this);
        // Kept only to be forwarded to EmailBindSuccessActivity in onSuccess.
        caseId = getIntent().getStringExtra("caseId");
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
    public void onSuccess() {
        MyViewUtils.hideLoading();
        // CaseMaterialsSendSuccessActivity reads "email" back to display a masked copy.
        SPUtils.getInstance().put("email", et_email.getText().toString());
        SPUtils.getInstance().put("email_ver", "1");
        Intent intent = new Intent(BindEmailActivity.this, EmailBindSuccessActivity.class);
        intent.putExtra("caseId", caseId);
        startActivity(intent);
        finish();
    }

    @Override
    public String getEmail() {
        return et_email.getText().toString();
    }

    @Override
    public String getMail() {
        // Shows a toast when the code is empty but still returns the empty string to the
        // presenter.
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)){
            showToast("验证码不能为空");
        }
        return code;
    }

    @Override
    public void onSendCodeSuccess() {
        showToast("验证码发送成功!");
    }

    @Override
    public void onError(String msg) {
        // Closes the loading view opened by submit, so the screen stays usable for another try.
        hideLoadingView();
        showToast(msg);
    }

}
