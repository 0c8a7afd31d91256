/*
 * Runs the password login screen. It fills the mobile field from an intent extra or the last saved
 * number, shows a drop-down of saved numbers, and routes to registration, verification-code login,
 * fingerprint login or password reset. The login button hands off to LoginPresenter, and getMobile
 * and getPwd expose the typed credentials through LoginContract.LoginView. After onSuccess, a
 * token check saves the IM identity and phone number to SPUtils and posts the login events. It
 * then either offers to enable fingerprint login or opens MainActivity. loginType, read in
 * initData, decides where the close button and Back lead.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.quatanex.bestlvs.yyak_lawyer_android.contract.LoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomMobileEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomPasswordEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LoginSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnEditTextChangeListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.LoginModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.LoginPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.UserProtocolDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.LoginView {
    private TextView mRegisterBtn;//注册按钮
    private Button login_btn;
    private TextView btn_fingerprint_login;
    private TextView btn_verify_login;
    private TextView btn_forget_pwd;
    private CustomMobileEditText custom_mobile_et;
    private CustomPasswordEditText custom_pwd_et;
    private ImageView img_finish_btn;
    private RecyclerView rv_login_history;
    /**
     * Defaults to 0 and is replaced in initData by the "loginType" extra, which is also 0 when
     * that extra is absent. With 0, the close button calls MyApplication.finishActivity before
     * finishing. With any other value, the close button opens MainActivity first. Back only
     * navigates when the value is 1.
     */
    private int loginType = 0;
    /**
     * Stays null when there are no saved numbers, which is why initListener checks it before
     * attaching the item click listener.
     */
    private LoginHistoryAdapter loginHistoryAdapter;

    @Override
    public int bindLayout() {
        return R.layout.actiivty_login;
    }

    @Override
    public void initView() {
        MyApplication.setActivity(LoginActivity.this);
        mRegisterBtn = findViewById(R.id.register_btn);//注册按钮
        login_btn = findViewById(R.id.login_btn);
        btn_fingerprint_login = findViewById(R.id.btn_fingerprint_login);
        btn_verify_login = findViewById(R.id.btn_verify_login);
        btn_forget_pwd = findViewById(R.id.btn_forget_pwd);
        custom_mobile_et = findViewById(R.id.custom_mobile_et);
        custom_pwd_et = findViewById(R.id.custom_pwd_et);
        img_finish_btn = findViewById(R.id.img_finish_btn);

        rv_login_history = findViewById(R.id.rv_login_history);

        // A null list and an empty list are handled alike: the arrow is hidden and the
        // RecyclerView gets no adapter. Only a non-empty list builds loginHistoryAdapter.
        List<String> phoneNumList = MyApplication.getPhoneNumList();
        if (phoneNumList == null){
            custom_mobile_et.iv_pull_down.setVisibility(View.GONE);
        }else if (phoneNumList.size() == 0){
            custom_mobile_et.iv_pull_down.setVisibility(View.GONE);
        }else {
            loginHistoryAdapter = new LoginHistoryAdapter(phoneNumList);
            rv_login_history.setLayoutManager(new LinearLayoutManager(this));
            rv_login_history.setAdapter(loginHistoryAdapter);
        }


        // The button stays visible only when MyApplication.fingerprintLoginCode equals 4.
        // onSuccess uses the same check before offering the fingerprint dialog.
        if (MyApplication.fingerprintLoginCode != 4){
            btn_fingerprint_login.setVisibility(View.GONE);
        }

        // "thisTime" is written by the token callback in onSuccess, so this prefills the number
        // from the last successful login. initData writes a "phoneNum" extra, if present, straight
        // into et_mobile.
        String lastMobile = SPUtils.getInstance().getString("thisTime");
        if (!TextUtils.isEmpty(lastMobile)){
            custom_mobile_et.setText(lastMobile);
        }
    }

    @Override
    public void initListener() {
        mRegisterBtn.setOnClickListener(this);//注册按钮点击事件
        login_btn.setOnClickListener(this);//登录按钮点击事件
        btn_fingerprint_login.setOnClickListener(this);
        btn_verify_login.setOnClickListener(this);
        btn_forget_pwd.setOnClickListener(this);
        img_finish_btn.setOnClickListener(this);

        // Each tap toggles the history list and swaps the arrow icon, so the icon always shows the
        // list's current state.
        custom_mobile_et.iv_pull_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_login_history.getVisibility() == View.VISIBLE){
                    rv_login_history.setVisibility(View.GONE );
                    custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
                }else {
                    rv_login_history.setVisibility(View.VISIBLE);
                    custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_top_arrows);
                }
            }
        });

        // Any edit closes the history list. The forget-password link turns blue only when the text
        // is exactly 11 characters and gray otherwise. onClick likewise ignores that link while
        // the text is shorter than 11.
        custom_mobile_et.setOnEditTextChangeListener(new OnEditTextChangeListener() {
            @Override
            public void onChange(String msg) {
                rv_login_history.setVisibility(View.GONE);
                custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);

                if (msg.length() == 11){
                    btn_forget_pwd.setTextColor(Color.parseColor("#3480E2"));
                }else {
                    btn_forget_pwd.setTextColor(Color.parseColor("#AAAAAA"));
                }
            }
        });

        if (loginHistoryAdapter != null) {
            // The chosen number replaces the field text and the list is closed. The arrow icon is
            // not reset here.
            loginHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    custom_mobile_et.setText((String) adapter.getData().get(position));
                    rv_login_history.setVisibility(View.GONE);
                }
            });
        }

        // Only gaining focus collapses the list and resets the arrow; losing focus changes
        // nothing.
        custom_mobile_et.et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    rv_login_history.setVisibility(View.GONE);
                    custom_mobile_et.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra("phoneNum");
        loginType = intent.getIntExtra("loginType",0);
        if (!TextUtils.isEmpty(phoneNum)){
            custom_mobile_et.et_mobile.setText(phoneNum);
        }
        // mPresenter is created only here, so the login button in onClick depends on initData
        // having run.
        mPresenter = new LoginPresenter(new LoginModel(), this);
    }

    /**
     * When an existing instance receives a new intent, only the phone number is refreshed.
     * loginType keeps the value from the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            String phoneNum = intent.getStringExtra("phoneNum");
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
            case R.id.register_btn:
                // Registration only opens if the user confirms the protocol dialog.
                // dismissAllowingStateLoss lets the dismissal happen even after the activity's
                // state has been saved, while RegisterActivity is starting.
                UserProtocolDialog userProtocolDialog = new UserProtocolDialog();
                userProtocolDialog.show(getSupportFragmentManager(),null);
                userProtocolDialog.setOnListener(new UserProtocolDialog.OnListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        userProtocolDialog.dismissAllowingStateLoss();
                    }
                });
                break;
            case R.id.btn_fingerprint_login://指纹登录
                // "userPhoneMnm" is written only in the token-success path of onSuccess, so
                // fingerprint login is refused until a password login has succeeded. The extra is
                // built with "" +, so a null textMessage is passed as the text "null".
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("userPhoneMnm"))){
                    showToast("首次登录请选择其他方式登录");
                }else {
                    Intent fInLoginIntent = new Intent(this, FinderprintLoginActivity.class);
                    fInLoginIntent.putExtra("phoneNum","" + custom_mobile_et.textMessage);
                    startActivity(fInLoginIntent);
                }
                break;
            case R.id.btn_verify_login://验证码登录
                Intent verifyIntent = new Intent(this, VerifyCodeLoginActivity.class);
                verifyIntent.putExtra("phoneNum","" + custom_mobile_et.textMessage);
                startActivity(verifyIntent);
                break;
            case R.id.btn_forget_pwd://忘记密码
                // A number shorter than 11 characters makes the tap do nothing, with no toast.
                if (TextUtils.isEmpty(custom_mobile_et.textMessage) || custom_mobile_et.textMessage.length() < 11){
                    return;
                }
                Intent forgetIntent = new Intent(this, ForgetActivity.class);
                forgetIntent.putExtra("mobile",custom_mobile_et.textMessage);
                startActivity(forgetIntent);
                break;
            case R.id.login_btn:
                // Only emptiness is checked here; format checks, if any, are left to the presenter
                // side.
                if (TextUtils.isEmpty(custom_mobile_et.textMessage)) {
                    showToast("请输入正确手机号码");
                    return;
                }
                // A tap that DoubleClickUtil reports as a double click within 1000 is dropped
                // before any loading view or request, so one press sends one request.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }

                // The loading view shown here is hidden by onError or by either callback of the
                // token check in onSuccess.
                showLoadingView();
                mPresenter.postLogin();
                break;
            case R.id.img_finish_btn:
                if (loginType == 0){
                    MyApplication.finishActivity();
                }else {
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    startActivity(mainIntent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key event of a press is handled, and held-key repeats fall through to
        // super. With loginType 1, Back opens MainActivity and finishes. For every other value the
        // event is consumed and the screen stays, leaving the close button as the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if (loginType == 1){
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public String getMobile() {
        return custom_mobile_et.textMessage;
    }

    @Override
    public String getPwd() {
        return custom_pwd_et.textPassword;
    }

    /**
     * Offered after login only when fingerprint login is available. Both buttons record the choice
     * with addFingerprintUserInfo for the typed number, then open MainActivity and finish.
     * btn_finish passes false, the current time and true. btn_yes passes true, 0 and false.
     */
    private void showMyDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_finderprint_login, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //设置弹出动画
        window.setWindowAnimations(R.style.main_menu_animStyle);
        //设置对话框大小
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.addFingerprintUserInfo(custom_mobile_et.textMessage,false,System.currentTimeMillis(),true);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.addFingerprintUserInfo(custom_mobile_et.textMessage,true,0,false);
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Runs the verify-token request on the io scheduler and delivers its result on the main
     * thread. On success, the IM user id, name and company are stored. The number is then saved
     * under "userPhoneMnm", which the fingerprint check and PracticeActivity's storage keys depend
     * on, and under "thisTime" for the next prefill. On failure, AppUtils.clearLoginInfo runs and
     * the user stays on this screen.
     */
    @Override
    public void onSuccess() {
        RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getVerifyToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerifyTokenEntity>() {
                    @Override
                    public void onSuccess(VerifyTokenEntity verifyTokenEntity) {
                        MyViewUtils.hideLoading();
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        EventBus.getDefault().post(new AnewLoginEvent());
                        SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                        SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                        SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());

                        MyApplication.setPhoneNum(custom_mobile_et.textMessage);
                        SPUtils.getInstance().put("userPhoneMnm",custom_mobile_et.textMessage);
                        SPUtils.getInstance().put("thisTime",custom_mobile_et.textMessage);

                        // The dialog appears only if MyApplication.isShowDialog approves this
                        // phone number and fingerprintLoginCode is 4. Otherwise MainActivity opens
                        // at once.
                        if ((MyApplication.isShowDialog(custom_mobile_et.textMessage)) && MyApplication.fingerprintLoginCode == 4){
                            showMyDialog();
                        }else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        MyViewUtils.hideLoading();
                        AppUtils.clearLoginInfo();
                        ToastUtils.showToast(LoginActivity.this, "登录Token验证失败!");
                    }
                });
    }

    @Override
    public void onError(String msg) {
        // The loading view is hidden even when msg is null; only the toast is skipped.
        MyViewUtils.hideLoading();
        if (msg != null) {
            ToastUtils.showToast(this, msg);
        }
    }
}
