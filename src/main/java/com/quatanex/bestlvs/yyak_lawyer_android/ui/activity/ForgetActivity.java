/*
 * Verifies a password-reset SMS code for the mobile passed in the intent. It shows the masked
 * number and sends a code on first entry. MyApplication.forgetTime serves as the resend state: a
 * non-zero value means a countdown is running, and the button stays disabled until the timer
 * stops. Typing six characters asks the presenter to verify the code. On success it opens
 * SetPasswordActivity with the same mobile and closes; on failure it clears the input and shows a
 * hint. getMobile and getVerifiCode supply the contract's inputs.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.ForgetContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ITitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.model.ForgetModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.ForgetPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

/**
 * 忘记密码界面
 */
public class ForgetActivity extends BaseActivity<ForgetPresenter>
        implements ForgetContract.ForgetView,ITitleBar.ITitleBarListener{

    private ITitleBar i_title_bar;
    private TextView tv_top_msg;
    private TextView tv_top_hint_msg;
    private TextView tv_mobile;
    private PinView et_verify_code;
    private Button btn_send_message;
    /**
     * Mobile from the intent's mobile extra; it is reused for display, for the contract, and for
     * the next screen.
     */
    private  String mobile;

    @Override
    public void initView() {
        MyApplication.setActivity(this);
        i_title_bar = findViewById(R.id.i_title_bar);
        tv_top_msg = findViewById(R.id.tv_top_msg);
        tv_top_hint_msg = findViewById(R.id.tv_top_hint_msg);
        tv_mobile = findViewById(R.id.tv_mobile);
        et_verify_code = findViewById(R.id.et_verify_code);
        btn_send_message = findViewById(R.id.btn_send_message);

        //启动发送倒计时
        if (MyApplication.forgetTime != 0) {
            btn_send_message.setTextColor(Color.parseColor("#AAAAAA"));
            btn_send_message.setClickable(false);
            // Timer id 2 is used by all three countdowns in this class. onChange gets milliseconds
            // and shows whole seconds, e.g. 59500 becomes 重发(59s).
            MyApplication.startTimer(2, MyApplication.forgetTime, new MyApplication.OnTimerListener() {
                @Override
                public void onChange(int value) {
                    btn_send_message.setText("重发(" + (value / 1000) + "s)");
                }

                @Override
                public void onStop() {
                    // When the countdown ends the resend label, white text and clickability are
                    // restored.
                    btn_send_message.setText("重发验证码");
                    btn_send_message.setClickable(true);
                    btn_send_message.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
            });
        }
    }

    @Override
    public void initListener() {
        i_title_bar.setiTitleBarListener(this);
        btn_send_message.setOnClickListener(this);
        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verification starts as soon as the trimmed code is exactly six characters;
                // shorter input does nothing. A failed check clears the box, so a new
                // six-character entry triggers it again.
                if (s.toString().trim().length() == 6) {
                    showLoadingView();
                    mPresenter.postRequestVerifyModifyPwdCode();
                }
            }
        });
        // After a 100 ms delay it focuses the code box and forces the soft keyboard open, so the
        // user can type the code straight away.
        et_verify_code.postDelayed(() -> {
            et_verify_code.setFocusable(true);
            et_verify_code.setFocusableInTouchMode(true);
            et_verify_code.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                inputManager.showSoftInput(et_verify_code,
                        InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
        // Masks the middle digits by keeping the first three and everything from index 7. For
        // example, 13812345678 becomes 138****5678. The mobile must be non-null and at least 7
        // characters long, or substring throws.
        String substring = mobile.substring(0, 3);
        String substring1 = mobile.substring(7, mobile.length());
        tv_mobile.setText(substring+"****"+substring1);
        // The presenter must exist before the automatic send call below.
        mPresenter = new ForgetPresenter(new ForgetModel(), this);
        // A code is sent automatically on entry only when no countdown is running, and a fresh 60
        // 000 ms timer starts with it; reopening during a countdown does not resend.
        if (MyApplication.forgetTime == 0) {
            btn_send_message.setTextColor(Color.parseColor("#AAAAAA"));
            btn_send_message.setClickable(false);
            MyApplication.startTimer(2, 60 * 1000, new MyApplication.OnTimerListener() {
                @Override
                public void onChange(int value) {
                    btn_send_message.setText("重发(" + (value / 1000) + "s)");
                }

                @Override
                public void onStop() {
                    btn_send_message.setText("重发验证码");
                    btn_send_message.setClickable(true);
                    btn_send_message.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
            });
            mPresenter.postRequestSendPwdSmsCode();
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
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_forget;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_message:
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // A click during an active countdown is ignored, on top of the button being set
                // unclickable.
                if (MyApplication.forgetTime != 0) {
                    return;
                }
                btn_send_message.setTextColor(Color.parseColor("#AAAAAA"));
                btn_send_message.setClickable(false);
                MyApplication.startTimer(2, 60 * 1000, new MyApplication.OnTimerListener() {
                    @Override
                    public void onChange(int value) {
                        btn_send_message.setText("重发(" + (value / 1000) + "s)");
                    }

                    @Override
                    public void onStop() {
                        btn_send_message.setText("重发验证码");
                        btn_send_message.setClickable(true);
                        btn_send_message.setTextColor(Color.parseColor("#FFFFFFFF"));
                    }
                });
                // The timer starts before the request, so the countdown runs whether or not the
                // send succeeds.
                mPresenter.postRequestSendPwdSmsCode();
                break;
        }
    }

    /**
     * 结束页面
     */
    @Override
    public void onReturn() {
        // The title bar's back action closes only this screen.
        finish();
    }

    @Override
    public void onFinish() {
        // The title bar's finish action closes the activities tracked by MyApplication.
        MyApplication.finishActivity();
    }

    /**
     * 短信验证码发送成功
     *
     */
    @Override
    public void onSuccess() {
        // Only a toast is shown; the countdown already started by the caller keeps running.
        showToast("验证码发送成功!");
    }

    @Override
    public void onVerifySuccess() {
        //验证码验证成功
        hideLoadingView();
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("mobile",mobile);
        startActivity(intent);
        finish();
    }

    /**
     * 短信验证码发送失败
     */
    @Override
    public void onError(String msg) {
        // A send failure is only reported; the running countdown is not reset, so the resend
        // button stays locked until it ends.
        showToast(msg);
    }

    @Override
    public void onVerifyError(String msg) {
        // Clears the entered code so the next six characters re-trigger verification, and swaps
        // the top message for the hint text.
        hideLoadingView();
        et_verify_code.setText("");
        tv_top_msg.setVisibility(View.GONE);
        tv_top_hint_msg.setVisibility(View.VISIBLE);
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getVerifiCode() {
        // Returns the raw PinView text, untrimmed, although the length check in afterTextChanged
        // uses the trimmed text.
        return et_verify_code.getText().toString();
    }
}
