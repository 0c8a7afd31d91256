/*
 * Logs a user in with a phone number and an SMS code, then completes the sign-in by fetching a
 * token and either offering a fingerprint dialog or opening MainActivity. initView finds the
 * views, fills the login history list from MyApplication and restarts any pending resend
 * countdown. initListener wires the clicks, text changes and focus changes, and initData prefills
 * the phone and builds the presenter. The presenter reads the input back through getMobile and
 * getVerifyCode and reports through onSuccess, onError and onVerifyCodeSuccess. Countdown state is
 * read from MyApplication.verifyCodeTime, which both initView and the send button check.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LoginHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.LoginVerifyCodeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomMobileEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ITitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LoginSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnEditTextChangeListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.LoginVerifyCodeModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.LoginVerifyCodePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.VerifyCodeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码登录
 */

public class VerifyCodeLoginActivity extends BaseActivity<LoginVerifyCodePresenter> implements LoginVerifyCodeContract.LoginVerifyCodeView, ITitleBar.ITitleBarListener {

    private TextView send_message_btn;
    private EditText et_checkCode_login;
    private View view_lin;
    private ImageView btn_clear;
    private Button action_register_btn;
    private TextView btn_pwd_login;
    private TextView btn_fingerprint_login;
    private ITitleBar i_title_bar;
    private CustomMobileEditText custom_mobile_et;
    private ImageView img_lock_bfight;
    private ImageView img_lock;
    private RecyclerView rv_login_history;
    /**
     * Phone numbers taken from MyApplication's history; when this is null or empty no adapter is
     * built.
     */
    private List<String> phoneNumList;
    /**
     * Stays null when there is no history, which is why initListener checks it before attaching
     * the item click handler.
     */
    private LoginHistoryAdapter loginHistoryAdapter;

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void initView() {
        send_message_btn = findViewById(R.id.send_message_btn);
        et_checkCode_login = findViewById(R.id.et_checkCode_login);
        view_lin = findViewById(R.id.view_lin);
        btn_clear = findViewById(R.id.btn_clear);
        action_register_btn = findViewById(R.id.action_register_btn);
        btn_pwd_login = findViewById(R.id.btn_pwd_login);
        btn_fingerprint_login = findViewById(R.id.btn_fingerprint_login);
        i_title_bar = findViewById(R.id.i_title_bar);
        custom_mobile_et = findViewById(R.id.custom_mobile_et);
        img_lock = findViewById(R.id.img_lock);
        img_lock_bfight = findViewById(R.id.img_lock_bfight);
        rv_login_history = findViewById(R.id.rv_login_history);

        phoneNumList=  MyApplication.getPhoneNumList();
        // With at least one stored number the list gets a vertical adapter; otherwise the
        // pull-down arrow on the mobile field is hidden, so an empty list can't be opened.
        if (phoneNumList != null && phoneNumList.size() != 0) {
            loginHistoryAdapter = new LoginHistoryAdapter(phoneNumList);
            rv_login_history.setLayoutManager(new LinearLayoutManager(this));
            rv_login_history.setAdapter(loginHistoryAdapter);
        } else {
            custom_mobile_et.iv_pull_down.setVisibility(View.GONE);
        }
        // A nonzero MyApplication.verifyCodeTime is used as the length of a new countdown, and the
        // send button stays unclickable until onStop enables it again; the listener gets
        // milliseconds, so 45000 shows "重发(45s)" (resend) in gray.
        if (MyApplication.verifyCodeTime != 0) {
            send_message_btn.setClickable(false);
            MyApplication.startTimer(0, MyApplication.verifyCodeTime, new MyApplication.OnTimerListener() {
                @Override
                public void onChange(int time) {
                    send_message_btn.setText("重发(" + time / 1000 + "s)");
                    send_message_btn.setTextColor(Color.parseColor("#AAAAAA"));
                }

                @Override
                public void onStop() {
                    send_message_btn.setText("发送验证码");
                    send_message_btn.setClickable(true);
                    send_message_btn.setTextColor(Color.parseColor("#333333"));
                }
            });
        }

        // The fingerprint entry is shown only when MyApplication.fingerprintLoginCode equals 4;
        // onSuccess applies the same test before offering the fingerprint dialog.
        if (MyApplication.fingerprintLoginCode != 4) {
            btn_fingerprint_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Registers this activity with MyApplication; onFinish later calls
        // MyApplication.finishActivity.
        MyApplication.setActivity(this);

        send_message_btn.setOnClickListener(this);
        action_register_btn.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_pwd_login.setOnClickListener(this);
        btn_fingerprint_login.setOnClickListener(this);
        i_title_bar.setiTitleBarListener(this);
        // Tapping the code field opens a VerifyCodeDialog for six visible digits, with
        // et_checkCode_login passed as the field it fills.
        et_checkCode_login.setOnClickListener(v -> {
            new VerifyCodeDialog(this).setTitle("请输入验证码")
                    .setSubTitle("验证码已发送至您的手机")
                    .setCodeLength(6)
                    .setOnlyNumber(true)
                    .setPasswordHidden(false)
                    .show(et_checkCode_login);

        });
        // Shows the second lock icon and the clear button as soon as the code text is about to
        // change, and restores the plain lock and hides the clear button once the field is empty
        // again, for example after btn_clear empties it.
        et_checkCode_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
                if (et_checkCode_login.getText().toString().length() == 0) {
                    img_lock.setVisibility(View.VISIBLE);
                    img_lock_bfight.setVisibility(View.GONE);
                    btn_clear.setVisibility(View.GONE);
                }
            }
        });
        // The arrow toggles the history list and switches its icon to match: the up arrow while
        // the list is open, the down arrow while it is closed.
        custom_mobile_et.iv_pull_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_login_history.getVisibility() == View.VISIBLE) {
                    rv_login_history.setVisibility(View.GONE);
                    custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
                } else {
                    rv_login_history.setVisibility(View.VISIBLE);
                    custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_top_arrows);
                }
            }
        });
        if (loginHistoryAdapter != null) {
            loginHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Picking a history entry copies that number into the mobile field and closes
                    // the list.
                    custom_mobile_et.setText(((List<String>) adapter.getData()).get(position));
                    rv_login_history.setVisibility(View.GONE);
                }
            });
        }
        // Focusing the phone input or typing in it closes the history list and resets the arrow,
        // so the list is never left open over a field that is being edited.
        custom_mobile_et.et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    if (hasFocus == true) {
                        rv_login_history.setVisibility(View.GONE);
                        custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
                    }
                }
            }
        });

        custom_mobile_et.setOnEditTextChangeListener(new OnEditTextChangeListener() {
            @Override
            public void onChange(String msg) {
                rv_login_history.setVisibility(View.GONE);

                custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
            }
        });

    }

    @Override
    public void initData() {
        // A missing or empty "phoneNum" extra leaves the mobile field unchanged.
        String phoneNum= getIntent().getStringExtra("phoneNum");
        if (!TextUtils.isEmpty(phoneNum)){
            custom_mobile_et.setText(phoneNum);
        }
        // The presenter is built here with its model and this view; the login and send-code
        // branches of onClick call mPresenter, so they depend on this having run.
        mPresenter = new LoginVerifyCodePresenter(new LoginVerifyCodeModel(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Prefills the number again when a new intent reaches this existing instance, using the
        // same empty check as initData.
        if (intent != null) {
            String phoneNum= intent.getStringExtra("phoneNum");
            if (!TextUtils.isEmpty(phoneNum)){
                custom_mobile_et.setText(phoneNum);
            }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                et_checkCode_login.setText("");
                break;

            case R.id.action_register_btn:
                // This button checks only that the phone is not empty; the eleven-character check
                // applies only to sending a code. The loading view shown here is hidden in onError
                // or when the token call ends.
                if (TextUtils.isEmpty(custom_mobile_et.textMessage)) {
                    showToast("请输入正确手机号码");
                    return;
                }
                showLoadingView();
                mPresenter.postVerifyLogin();
                break;


            case R.id.btn_pwd_login:
                Intent intent = new Intent(this, LoginActivity.class);
                // Passes the typed number on so the other login screen can prefill it; the
                // fingerprint branch does the same.
                intent.putExtra("phoneNum", custom_mobile_et.textMessage);
                startActivity(intent);
                break;
            case R.id.btn_fingerprint_login:
                // "userPhoneMnm" is written in onSuccess after a login on this screen; while it is
                // empty the user is told to log in another way first.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("userPhoneMnm"))) {
                    showToast("首次登录请选择其他方式登录");
                    return;
                }
                Intent intent1 = new Intent(this, FinderprintLoginActivity.class);
                intent1.putExtra("phoneNum", custom_mobile_et.textMessage);
                startActivity(intent1);
                break;
            case R.id.send_message_btn:

                // While a countdown is running the tap is ignored, in addition to the button being
                // unclickable.
                if (MyApplication.verifyCodeTime != 0)
                    return;
                // Anything shorter than eleven characters is rejected, so a ten-digit entry shows
                // a toast and no code is sent.
                if (custom_mobile_et.textMessage.length() < 11) {
                    showToast("请输入正确的手机号");
                    return;
                }
                send_message_btn.setClickable(false);
                // Starts a new 60000 ms countdown before the request goes out; unlike the
                // restarted timer in initView, onStop here shows "重发验证码" (resend code).
                MyApplication.startTimer(0, 60000, new MyApplication.OnTimerListener() {
                    @Override
                    public void onChange(int time) {

                        send_message_btn.setText("重发(" + time / 1000 + "s)");
                        send_message_btn.setTextColor(Color.parseColor("#AAAAAA"));

                    }

                    @Override
                    public void onStop() {
                        send_message_btn.setText("重发验证码");
                        send_message_btn.setClickable(true);
                        send_message_btn.setTextColor(Color.parseColor("#333333"));
                    }
                });
                //发送验证码
                mPresenter.postSendVerifyCodeLogin();
                break;

            default:
                break;
        }
    }

    @Override
    public String getMobile() {
        // Returns the text held by custom_mobile_et; the code comes from the field that the dialog
        // fills.
        return custom_mobile_et.textMessage;
    }

    @Override
    public String getVerifyCode() {
        return et_checkCode_login.getText().toString();
    }

    @Override
    public void onSuccess() {
        // Once the presenter reports login success, a second request fetches the token entity on
        // an IO thread and handles the result on the main thread; the loading view stays up until
        // this call ends.
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .getVerifyToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerifyTokenEntity>() {
                    @Override
                    public void onSuccess(VerifyTokenEntity verifyTokenEntity) {
                        hideLoadingView();
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        EventBus.getDefault().post(new AnewLoginEvent());


                        // Saves the IM identity and saves the phone under both "thisTime" and
                        // "userPhoneMnm"; the fingerprint button checks "userPhoneMnm".
                        SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                        SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                        SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());
                        SPUtils.getInstance().put("thisTime", custom_mobile_et.textMessage);
                        SPUtils.getInstance().put("userPhoneMnm", custom_mobile_et.textMessage);

                        // MyApplication decides from the phone number whether to offer the
                        // fingerprint dialog, on a device that supports it (as after a password
                        // login); otherwise the main screen opens right away.
                        if (MyApplication.isShowDialog(custom_mobile_et.textMessage) && MyApplication.fingerprintLoginCode == 4) {
                            showMyDialog();
                        } else {
                            Intent intent1 = new Intent(VerifyCodeLoginActivity.this, MainActivity.class);
                            startActivity(intent1);
                            finish();
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // If the token request fails, the stored login data is cleared and the
                        // user stays on this screen.
                        MyViewUtils.hideLoading();
                        AppUtils.clearLoginInfo();
                        ToastUtils.showToast(VerifyCodeLoginActivity.this, "登录Token验证失败!");
                    }
                });

    }

    /**
     * Shows a centered fingerprint prompt; each button records a choice for this phone through
     * MyApplication.addFingerprintUserInfo, then opens MainActivity and finishes. btn_finish
     * passes false, the current time and true, while btn_yes passes true, 0L and false.
     */
    private void showMyDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View dialogView = View.inflate(this, R.layout.dialog_finderprint_login, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置为居中
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialogView.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.addFingerprintUserInfo(custom_mobile_et.textMessage, false, System.currentTimeMillis(), true);
                Intent intent = new Intent(VerifyCodeLoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.addFingerprintUserInfo(custom_mobile_et.textMessage, true, 0L, false);
                Intent intent = new Intent(VerifyCodeLoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        // A null message just hides the loading view without a toast.
        if (msg != null) {
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public void onVerifyCodeSuccess(String msg) {
        // Only shows the presenter's message; the countdown started by the send button keeps
        // running unchanged.
        if (msg != null) {
            ToastUtils.showToast(this, msg);
        }
    }

    @Override
    public void onReturn() {
        // Finishes only this activity, while onFinish asks MyApplication to do the finishing.
        finish();
    }

    @Override
    public void onFinish() {
        MyApplication.finishActivity();
    }
}
