/*
 * Lets the user replace the account email: the new address is checked against a regular
 * expression, a code is requested through the presenter, and the address and code are submitted to
 * change the binding. The presenter reads both inputs back through getEmail and getMail, and
 * answers through onSendCodeSuccess, onSuccess or onError. The click handler and the 60-second
 * countdown share the flag field, which blocks a new code request while the countdown runs. On
 * success the new address is saved in SPUtils under "email" and posted on EventBus, and then the
 * screen closes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.BindEmailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.event.EmailAndPhoneNumChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.BindEmailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.BindEmailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.VerifyCodeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ChangeEmailActivity extends BaseActivity<BindEmailPresenter> implements BindEmailContract.BindEmailView {

    private TextView tv_older_email;
    private EditText et_new_email;
    private EditText et_msg_code;
    private TextView tv_send_msg;
    private Button btn_submit;
    /**
     * True while a code may be requested; the countdown sets it false on each tick and back to
     * true when it finishes.
     */
    private boolean flag = true;
    private IDetailTitleBar i_title_bar;
    private String reg = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

    @Override
    public int bindLayout() {
        return R.layout.activity_change_email;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        tv_older_email = findViewById(R.id.tv_older_email);
        et_new_email = findViewById(R.id.et_new_email);
        et_msg_code = findViewById(R.id.et_msg_code);
        tv_send_msg = findViewById(R.id.tv_send_msg);
        btn_submit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);


        // The current address comes from the value saved under "email", which onSuccess overwrites
        // after a change; if nothing is stored, the label keeps its layout text.
        String email = SPUtils.getInstance().getString("email");
        if (!TextUtils.isEmpty(email))
            tv_older_email.setText(email);
        //把BindEmailModel传入presenter
        mPresenter = new BindEmailPresenter(new BindEmailModel(), this);


    }

    @Override
    public void initListener() {
        tv_send_msg.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Tapping the code field opens a dialog for a 4-character code that may include letters,
        // and the dialog writes the entry back into et_msg_code.
        et_msg_code.setOnClickListener(v -> {
            new VerifyCodeDialog(ChangeEmailActivity.this).setTitle("请输入验证码")
                    .setSubTitle("验证码已发送至您的邮箱")
                    .setCodeLength(4)
                    .setOnlyNumber(false)
                    .setPasswordHidden(false).show(et_msg_code);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发送邮箱验证码
            case R.id.tv_send_msg:
                // Taps less than 1000 ms apart are dropped, so one press sends one request.
                if (DoubleClickUtil.isDoubleClick(1000))
                    return;
                if (!flag)
                    return;

                // The address is validated before a code is requested, so no request goes out for
                // malformed input.
                if (!isOk()) {
                    showToast("请输入正确的邮箱");
                    return;
                }
                mPresenter.postRequestCaseFileByEmail();
                break;
            case R.id.btn_submit:
                if (DoubleClickUtil.isDoubleClick(1000))
                    return;

                if (!isOk()) {
                    showToast("请输入正确的邮箱");
                    return;
                }

                // Submit needs a valid address and a non-empty code; the length of the code is not
                // checked here.
                if (TextUtils.isEmpty(et_msg_code.getText().toString())) {
                    showToast("请输入验证码");
                    return;
                }

                // The loading view is shown before the request goes out; onSuccess and onError
                // both hide it.
                showLoadingView();
                mPresenter.postRequestEmailThr();
                break;
        }
    }

    //使用正则表达式检测是否为合法邮箱
    private boolean isOk() {

        // matches() requires the whole trimmed text to fit the pattern, not just part of it.
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(et_new_email.getText().toString().trim() + "");

        return m.matches();
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void showLoadingView() { MyViewUtils.showLoading(ChangeEmailActivity.this); }

    @Override
    public void hideLoadingView() { MyViewUtils.hideLoading(); }

    @Override
    public void onSuccess() {
        hideLoadingView();
        showToast("邮箱修改成功!");
        // The saved address is trimmed the same way as in getEmail, so the next visit shows the
        // address that was submitted.
        SPUtils.getInstance().put("email", et_new_email.getText().toString().trim());//邮箱更改成功后，保存新邮箱号
        // Type 1 in the event marks an email change for subscribers; the text is read untrimmed
        // here.
        EventBus.getDefault().post(new EmailAndPhoneNumChangeEvent(1, et_new_email.getText().toString()));
        finish();
    }

    @Override
    public String getEmail() {
        // The presenter reads the new address here, trimmed the same way as in the check in isOk.
        return et_new_email.getText().toString().trim();
    }

    @Override
    public String getMail() {
        return et_msg_code.getText().toString();
    }

    @Override
    public void onSendCodeSuccess() {
        showToast("验证码发送成功!");
        tv_send_msg.setTextColor(Color.parseColor("#AAAAAA"));
        // Counts down 60 s in 1 s steps; with 59,500 ms left, the label reads "重发(59s)" because
        // integer division drops the remainder.
        CountDownTimer mTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_msg.setText("重发" + "(" + millisUntilFinished / 1000 + "s)");
                flag = false;
            }

            @Override
            public void onFinish() {
                // Allows requests again and restores the label and its blue colour once the
                // countdown ends.
                flag = true;
                tv_send_msg.setText("重发验证码");
                tv_send_msg.setClickable(true);
                tv_send_msg.setTextColor(Color.parseColor("#3480E2"));
                this.cancel();
            }
        };
        mTimer.start();
    }

    @Override
    public void onError(String msg) {
        // Hiding the loading view first keeps it from staying up after a failed send or submit.
        hideLoadingView();
        showToast(msg);
    }

}
