/*
 * Lets the user replace the bound phone number, then refreshes the login through a second
 * presenter. ChangePhoneNumPresenter sends an SMS code to the number returned by getMobile, then
 * submits it with the code from getSms, and answers through onSendSuccess, onChangeSuccess or
 * onError. After a successful change the activity posts an EmailAndPhoneNumChangeEvent and calls
 * FingerprintLoginPresent. That presenter's onSuccess closes the screen and its onLoginError opens
 * LoginActivity. The flag field blocks new code requests while the MyApplication timer runs.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.FingerprintLoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.ChangePhoneNumContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.event.EmailAndPhoneNumChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.FingerprintLoginModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.mine.ChangePhoneNumModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.FingerprintLoginPresent;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine.ChangePhoneNumPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.VerifyCodeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements two view contracts, so onSuccess and onLoginError answer the fingerprint presenter,
 * not the phone change.
 */
public class ChangePhoneNumActivity extends BaseActivity<ChangePhoneNumPresenter> implements ChangePhoneNumContract.ChangePhoneNumView, FingerprintLoginContract.FingerprintLoginView {

    private TextView tv_send_msg, tv_phone_num;
    private EditText et_into_phone_num, et_into_msg;
    private Button btn_submit;
    private String mobile;
    /**
     * Set false as soon as a code is sent, and true again in the timer's onStop.
     */
    private boolean flag = true;
    private IDetailTitleBar i_title_bar;
    private FingerprintLoginPresent fingerprintLoginPresent;

    @Override
    public int bindLayout() {
        return R.layout.activity_change_phone_num;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // The current number arrives as the "mobile" extra and is only displayed.
        mobile = getIntent().getStringExtra("mobile");
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        tv_phone_num = findViewById(R.id.tv_phone_num);
        // In the layout, the code input has the id tv_into_msg.
        et_into_msg = findViewById(R.id.tv_into_msg);
        et_into_phone_num = findViewById(R.id.et_into_phone_num);
        tv_send_msg = findViewById(R.id.tv_send_msg);
        btn_submit = findViewById(R.id.btn_submit);

        if (!TextUtils.isEmpty(mobile))
            tv_phone_num.setText(mobile);

        //将FingerprintLoginModel记载进指模绑定presenter中
        fingerprintLoginPresent = new FingerprintLoginPresent(new FingerprintLoginModel(), ChangePhoneNumActivity.this);
        //将ChangePhoneNumModel加载进更改绑定手机号的presenter中
        mPresenter = new ChangePhoneNumPresenter(new ChangePhoneNumModel(), ChangePhoneNumActivity.this);
    }

    @Override
    public void initListener() {
        tv_send_msg.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // The dialog takes a 6-digit numeric code and writes it into et_into_msg, which matches
        // the length check on submit.
        et_into_msg.setOnClickListener(v -> {
            new VerifyCodeDialog(ChangePhoneNumActivity.this).setTitle("请输入验证码")
                    .setSubTitle("验证码已发送至您的手机")
                    .setCodeLength(6)
                    .setOnlyNumber(true)
                    .setPasswordHidden(false).show(et_into_msg);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_msg:
                if (DoubleClickUtil.isDoubleClick(1000))
                    return;

                // Only the length is checked: fewer than 11 characters is rejected, and any 11 or
                // more characters pass.
                if (et_into_phone_num.getText().toString().length() < 11) {
                    showToast("请按规则输入新手机号!");
                    return;
                }

                // The length check runs before the countdown check, so an invalid number still
                // gets a toast during the countdown.
                if (!flag)
                    return;

                mPresenter.postRequestSendSmsCode();

                break;

            case R.id.btn_submit:
                if (DoubleClickUtil.isDoubleClick(1000))
                    return;

                // Submit needs at least 6 characters of code; the new number itself is not checked
                // again here.
                if (et_into_msg.getText().toString().length() < 6) {
                    showToast("请输入完整验证码!");
                    return;
                }

                // The request is sent before the loading view is shown; onChangeSuccess and
                // onError both hide it.
                mPresenter.postRequestPhoneThr();
                showLoadingView();

                break;
        }
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void showLoadingView() { MyViewUtils.showLoading(ChangePhoneNumActivity.this); }

    @Override
    public void hideLoadingView() { MyViewUtils.hideLoading(); }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    /*
     * 验证码获取成功的回调
     * */
    @Override
    public void onSendSuccess() {
        tv_send_msg.setTextColor(Color.parseColor("#AAAAAA"));
        // Blocks requests at once, before the timer's first change.
        flag = false;
        // Runs a 60,000 ms timer through MyApplication; onChange updates the label and onStop
        // allows requests again.
        MyApplication.startTimer(2, 60000, new MyApplication.OnTimerListener() {
            @Override
            public void onChange(int t) {
                // t is divided by 1000 so the label shows whole seconds, e.g. 45,000 gives
                // "重发(45s)".
                tv_send_msg.setText("重发" + "(" + t / 1000 + "s)");
            }

            @Override
            public void onStop() {
                flag = true;
                tv_send_msg.setText("重发验证码");
                tv_send_msg.setClickable(true);
                tv_send_msg.setTextColor(Color.parseColor("#3480E2"));
            }
        });
    }

    /**
     * 绑定手机号码成功
     */
    @Override
    public void onChangeSuccess() {
        hideLoadingView();
        showToast("手机号更改成功!");
        // Type 0 marks a phone change for subscribers and carries the new number as typed.
        EventBus.getDefault().post(new EmailAndPhoneNumChangeEvent(0, et_into_phone_num.getText().toString()));
        // The screen stays open until the fingerprint presenter answers through onSuccess or
        // onLoginError.
        fingerprintLoginPresent.postRequestFingerprintLogin();
    }

    @Override
    public String getMobile() {
        // Logs the new number each time the presenter reads it.
        Log.d("testBoss", "getMobile: "+et_into_phone_num.getText().toString());

        return et_into_phone_num.getText().toString();
    }

    /**
     * 获取finger成功
     */
    @Override
    public void onSuccess() {
        // Closes the screen once the login refresh after the change succeeds.
        finish();
    }

    /**
     * 获取finger失败
     */
    @Override
    public void onLoginError(String msg) {
        showToast(msg);
        // If the refresh fails, the user is sent to LoginActivity; this activity is not finished
        // here.
        startActivity(new Intent(this, LoginActivity.class));
    }

    /*
     * 获取验证码，用来提交给后台用以更改手机号
     * */
    @Override
    public String getSms() {
        return et_into_msg.getText().toString();
    }


}
