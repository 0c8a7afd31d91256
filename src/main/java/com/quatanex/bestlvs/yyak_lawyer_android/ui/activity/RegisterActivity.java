/*
 * Drives a registration screen: the user enters a mobile value in a custom field, requests a code,
 * fills a six-digit code through a dialog and submits, and the screen then opens
 * SetPasswordActivity. All clicks go through the single onClick handler to RegisterPresenter,
 * which is created in initData and answers through onSuccess, onError and onVerifyCodeSuccess. The
 * resend countdown runs through MyApplication.startTimer, and the shared
 * MyApplication.registerTime value lets a newly built screen resume a countdown that is still
 * running instead of starting a fresh one.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.RegisterContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomMobileEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ITitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.model.RegisterModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.RegisterPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.VerifyCodeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.RegisterView, ITitleBar.ITitleBarListener{
    private TextView send_message_btn, new_send_message_btn;
    private Button action_register_btn;
    private EditText et_checkCode_register;
    private ImageView btn_clear;
    private ITitleBar i_title_bar;
    private CustomMobileEditText custom_mobile_et;
    private ImageView img_lock_bfight, img_lock;
    private View view_lin;

    @Override
    public void initView() {
        send_message_btn = findViewById(R.id.send_message_btn);
        new_send_message_btn = findViewById(R.id.new_send_message_btn);
        action_register_btn = findViewById(R.id.action_register_btn);
        et_checkCode_register = findViewById(R.id.et_checkCode_register);
        btn_clear = findViewById(R.id.btn_clear);
        i_title_bar = findViewById(R.id.i_title_bar);
        custom_mobile_et = findViewById(R.id.custom_mobile_et);
        img_lock_bfight = findViewById(R.id.img_lock_bfight);
        img_lock = findViewById(R.id.img_lock);
        // A nonzero registerTime means a countdown is still running, so the button starts greyed
        // and unclickable and the timer is restarted with registerTime in place of the full 60 *
        // 1000; onStop restores the text, colour and clickability.
        if(MyApplication.registerTime != 0){
            send_message_btn.setTextColor(Color.parseColor("#AAAAAA"));
            send_message_btn.setClickable(false);
            MyApplication.startTimer(1, MyApplication.registerTime, new MyApplication.OnTimerListener() {
                @Override
                public void onChange(int duration) {
                    // Integer division gives whole seconds, so a duration of 45999 shows as (45s).
                    send_message_btn.setText("重发" + "(" + duration/1000 + "s)");
                }
                @Override
                public void onStop() {
                    send_message_btn.setText("重发验证码");
                    send_message_btn.setClickable(true);
                    send_message_btn.setTextColor(Color.parseColor("#333333"));
                }
            });
        }
    }

    @Override
    public void initListener() {
        // Registers this screen with MyApplication, the counterpart of
        // MyApplication.finishActivity in onFinish; every listener below uses a view found in
        // initView, so initView must have run first.
        MyApplication.setActivity(this);
        send_message_btn.setOnClickListener(this);
        new_send_message_btn.setOnClickListener(this);
        action_register_btn.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        i_title_bar.setiTitleBarListener(this);
        // The code is entered through VerifyCodeDialog, limited to six characters, digits only and
        // shown unmasked, with et_checkCode_register handed to show() as its target.
        et_checkCode_register.setOnClickListener(v -> {
            new VerifyCodeDialog(this)
                .setTitle("请输入验证码")
                .setSubTitle("验证码已发送至您的手机")
                .setCodeLength(6)
                .setOnlyNumber(true)
                .setPasswordHidden(false)
                .show(et_checkCode_register);
        });
        et_checkCode_register.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the old text, so an empty s means the field is going from
                // empty to filled: the bright lock icon replaces the plain one and the clear
                // button appears. The non-empty branch does nothing.
                if (s.length() > 0) {
                } else {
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
                // Reverses that swap whenever the field ends up empty, whether through deletion or
                // through btn_clear setting it to an empty string.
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
        // mPresenter is assigned only here, so onClick must not run before initData has.
        mPresenter = new RegisterPresenter(new RegisterModel(), this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_message_btn:
                // Three guards run in order: taps within 1000 ms of the last are dropped, a
                // running countdown (registerTime nonzero) blocks a resend, and a value shorter
                // than 11 characters is rejected with a toast before any request is made.
                if(DoubleClickUtil.isDoubleClick(1000)){
                    return;
                }
                if(MyApplication.registerTime != 0){
                    return;
                }
                if (custom_mobile_et.textMessage.length() < 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // The button is locked and the 60000 ms countdown started before postSendMessage
                // is called, so the button stays locked until onStop even if that request fails.
                send_message_btn.setTextColor(Color.parseColor("#AAAAAA"));
                send_message_btn.setClickable(false);
                MyApplication.startTimer(1, 60 * 1000, new MyApplication.OnTimerListener() {
                    @Override
                    public void onChange(int duration) {
                        send_message_btn.setText("重发" + "(" + duration/1000 + "s)");
                    }
                    @Override
                    public void onStop() {
                        send_message_btn.setText("重发验证码");
                        send_message_btn.setClickable(true);
                        send_message_btn.setTextColor(Color.parseColor("#333333"));
                    }
                });
                mPresenter.postSendMessage();
                break;
            case R.id.btn_clear:
                et_checkCode_register.setText("");
                break;
            case R.id.new_send_message_btn:
                break;
            case R.id.action_register_btn:
                if(DoubleClickUtil.isDoubleClick(1000)){
                    return;
                }
                // The loading view shown here is hidden only in onSuccess or onError, so each
                // register request must end in one of those two callbacks.
                showLoadingView();
                mPresenter.postRegisterRequest();
                break;
            default:
                break;
        }
    }


    /**
     * getMobile and getVerifyCode return the current field contents as they stand; the only check
     * applied is the 11-character length test made before sending a code.
     */
    @Override
    public String getMobile() {
        return custom_mobile_et.textMessage;
    }

    @Override
    public String getVerifyCode() {
        return et_checkCode_register.getText().toString();
    }

    @Override
    public void onVerifyCodeSuccess(String message) {
        if(message != null) {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    public void onSuccess() {
        hideLoadingView();
        Intent intent = new Intent(this, SetPasswordActivity.class);
        // The mobile value is passed on under the key mobile; this screen is not finished, so
        // going back returns to it.
        intent.putExtra("mobile", custom_mobile_et.textMessage);
        startActivity(intent);
    }

    @Override
    public void onError(String error) {
        hideLoadingView();
        if(error != null){
            ToastUtils.showToast(this, error);
        }
    }

    @Override
    public void onReturn() {
        finish();
    }

    @Override
    public void onFinish() {
        MyApplication.finishActivity();
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_register;
    }
}
