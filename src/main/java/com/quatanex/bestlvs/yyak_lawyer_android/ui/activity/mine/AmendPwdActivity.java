/*
 * Password-change screen that verifies a text-message code for the mobile number passed in the
 * intent before moving on to setting a new password. The number is shown in a field that cannot be
 * edited. The send button starts a 60 second resend countdown and asks ForgetPresenter for a code,
 * and the change button asks it to verify the entered code. getMobile and getVerifiCode expose the
 * number and the typed code through the contract, and results come back through onSuccess,
 * onError, onVerifySuccess and onVerifyError. A successful check opens SetPasswordActivity with
 * the mobile and a code extra of 0.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.ForgetContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomMobileEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ForgetModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.ForgetPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SetPasswordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.VerifyCodeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

/**
 * 修改密码
 */
public class AmendPwdActivity extends BaseActivity implements ForgetContract.ForgetView {
    private ImageView img_lock, img_lock_bfight, btn_clear;
    private EditText et_checkCode_register;
    private Button action_change_btn;
    private ForgetPresenter forgetPresenter;
    private String mobile;
    private CustomMobileEditText custom_mobile_et;
    private TextView send_message_btn;
    private IDetailTitleBar i_title_bar;

    @Override
    public int bindLayout() {
        return R.layout.activity_amend_pwd;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // May be null or empty; in that case the mobile field is left empty and its clear icon
        // keeps its default visibility.
        mobile = getIntent().getStringExtra("mobile");
        forgetPresenter = new ForgetPresenter(new ForgetModel(), this);
        img_lock = findViewById(R.id.img_lock);
        img_lock_bfight = findViewById(R.id.img_lock_bfight);
        btn_clear = findViewById(R.id.btn_clear);
        action_change_btn = findViewById(R.id.action_change_btn);
        custom_mobile_et = findViewById(R.id.custom_mobile_et);
        et_checkCode_register = findViewById(R.id.et_checkCode_register);
        i_title_bar = findViewById(R.id.i_title_bar);
        send_message_btn = findViewById(R.id.send_message_btn);
        i_title_bar.setActivity(this);
        if (!TextUtils.isEmpty(mobile)) {
            custom_mobile_et.setText(mobile);
            // The clear icon is hidden because the number comes from the caller and is not meant
            // to be changed here.
            custom_mobile_et.iv_clear.setVisibility(View.GONE);
        }
        //手机号不被编辑
        custom_mobile_et.et_mobile.setFocusableInTouchMode(false);
        // Together with disabling touch focus, hiding the cursor makes the field read-only in use
        // while it still shows the number.
        custom_mobile_et.et_mobile.setCursorVisible(false);
    }

    @Override
    public void initListener() {
        action_change_btn.setOnClickListener(this);
        send_message_btn.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        // Tapping the code field opens a dialog for a six-digit, numbers-only code shown in plain
        // text; the dialog is handed the field itself.
        et_checkCode_register.setOnClickListener(v -> new VerifyCodeDialog(this)
                .setTitle("请输入验证码")
                .setSubTitle("验证码已发送至您的手机")
                .setCodeLength(6)
                .setOnlyNumber(true)
                .setPasswordHidden(false)
                .show(et_checkCode_register)
        );
        //edittext输入变化监听事件
        et_checkCode_register.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, and a length is never negative, so the first keystroke
                // swaps in the unlocked icon and shows the clear button.
                if (s.length() >= 0) {
                    img_lock.setVisibility(View.GONE);
                    img_lock_bfight.setVisibility(View.VISIBLE);
                    btn_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty field restores the locked icon and hides the clear button, undoing
                // what beforeTextChanged showed.
                if (et_checkCode_register.getText().toString().length() == 0) {
                    img_lock.setVisibility(View.VISIBLE);
                    img_lock_bfight.setVisibility(View.GONE);
                    btn_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                et_checkCode_register.setText("");
                break;
            case R.id.send_message_btn:
                // A tap that DoubleClickUtil counts as a repeat within 1000 ms is dropped, so no
                // second timer or request starts.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                send_message_btn.setTextColor(Color.parseColor("#AAAAAA"));
                // Counts down 60 s in 1 s ticks, and integer division drops the fraction, so 42500
                // ms remaining reads as 重发(42s). The button stays unclickable until onFinish
                // restores its text, clickability and blue colour.
                CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        send_message_btn.setText("重发" + "(" + millisUntilFinished / 1000 + "s)");
                        send_message_btn.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        send_message_btn.setText("重发验证码");
                        send_message_btn.setClickable(true);
                        send_message_btn.setTextColor(Color.parseColor("#3480E2"));
                    }
                };
                countDownTimer.start();
                // The code request goes out after the timer starts, so the button stays locked for
                // the full countdown even if the request fails.
                forgetPresenter.postRequestSendPwdSmsCode();
                break;
            case R.id.action_change_btn:
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Verification uses the code currently in the field; the loading view is cleared
                // by onVerifySuccess or onVerifyError.
                forgetPresenter.postRequestVerifyModifyPwdCode();
                showLoadingView();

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
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getVerifiCode() {
        // Returns whatever is typed, which is an empty string when nothing was entered.
        return et_checkCode_register.getText().toString();
    }

    /**
     * 验证码发送成功
     */
    @Override
    public void onSuccess() {
        hideLoadingView();
    }

    @Override
    public void onVerifySuccess() {
        hideLoadingView();
        // Passes the same mobile to the next screen, along with a code extra of 0.
        Intent intent = new Intent(AmendPwdActivity.this, SetPasswordActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", 0);
        startActivity(intent);
    }

    /**
     * 验证码发送失败
     */
    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void onVerifyError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
