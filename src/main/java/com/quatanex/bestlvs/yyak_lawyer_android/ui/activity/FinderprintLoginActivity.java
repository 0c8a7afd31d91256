/*
 * Lets a user sign in by fingerprint for a phone number. The screen pre-fills a number and offers
 * a pull-down list of saved numbers. On the login button it checks the number, asks for the
 * fingerprint permission if needed, and starts FingerPrintHelper authentication with this activity
 * as the callback. A successful scan calls the presenter's fingerprint login request, and the
 * result comes back through the contract callbacks onSuccess or onLoginError. onSuccess then
 * checks a verify token, stores user fields in SPUtils and opens MainActivity. The other two
 * buttons pass the current number to the code login and password login screens.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.permission.AndPermission;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LoginHistoryAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.FingerprintLoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomMobileEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ITitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LoginSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnEditTextChangeListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.FingerprintLoginModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.FingerprintLoginPresent;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.MyDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint.FingerPrintHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹验证界面
 */
public class FinderprintLoginActivity extends BaseActivity<FingerprintLoginPresent> implements FingerprintLoginContract.FingerprintLoginView, FingerPrintHelper.FingerCallBack, ITitleBar.ITitleBarListener {

    private CustomMobileEditText customMobileEditText;
    private Button login_btn;
    private TextView btn_pwd_login,btn_verify_login;
    private RecyclerView rv_login_history;
    private LoginHistoryAdapter loginHistoryAdapter;
    private ITitleBar i_title_bar;
    private FingerPrintHelper fingerHelper;
    public static String token = "123456987654321";
    /**
     * Purpose code handed to startAuthFinger; the login button path sets it to 1 just before
     * authentication starts.
     */
    private int purpose;
    /**
     * Number from the launching intent's phoneNum extra, read once in initData.
     */
    private String phoneNum;

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView() {
        MyApplication.setActivity(this);
        login_btn = findViewById(R.id.login_btn);
        btn_pwd_login = findViewById(R.id.btn_pwd_login);
        btn_verify_login = findViewById(R.id.btn_verify_login);
        i_title_bar = findViewById(R.id.i_title_bar);
        customMobileEditText = findViewById(R.id.custom_mobile_et);
        // Pre-fills the number stored under thisTime; onSuccess below writes that key after a
        // verified login, so the last such number reappears here.
        String thisTime = SPUtils.getInstance().getString("thisTime");
        if (!TextUtils.isEmpty(thisTime)) {
            customMobileEditText.setText(thisTime);
        }
        //初始化RecyclerViews
        rv_login_history = findViewById(R.id.rv_login_history);
        List<String> phoneNumList = MyApplication.getPhoneNumList();
        // With no saved numbers the pull-down arrow is hidden and no adapter is built, so
        // loginHistoryAdapter stays null and initListener skips its item listener.
        if (phoneNumList == null || phoneNumList.size() == 0) {
            customMobileEditText.iv_pull_down.setVisibility(View.GONE);
        } else {
            loginHistoryAdapter = new LoginHistoryAdapter(phoneNumList);
            rv_login_history.setLayoutManager(new LinearLayoutManager(this));
            rv_login_history.setAdapter(loginHistoryAdapter);
        }
    }

    @Override
    public void initListener() {
        login_btn.setOnClickListener(this);
        btn_pwd_login.setOnClickListener(this);
        btn_verify_login.setOnClickListener(this);
        i_title_bar.setiTitleBarListener(this);
        customMobileEditText.iv_pull_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the history list and swaps the arrow icon to match: a visible list gets
                // the up arrow, a hidden list gets the down arrow.
                if (rv_login_history.getVisibility() == View.VISIBLE) {
                    rv_login_history.setVisibility(View.GONE);
                    customMobileEditText.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
                } else {
                    rv_login_history.setVisibility(View.VISIBLE);
                    customMobileEditText.iv_pull_down.setImageResource(R.mipmap.ic_top_arrows);
                }
            }
        });
        // Any edit to the number closes the history list and resets the arrow, so the list never
        // covers text being typed.
        customMobileEditText.setOnEditTextChangeListener(new OnEditTextChangeListener() {
            @Override
            public void onChange(String msg) {
                rv_login_history.setVisibility(View.GONE);
                customMobileEditText.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
            }
        });
        // Focusing the input also closes the list; losing focus leaves it as it is.
        customMobileEditText.et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rv_login_history.setVisibility(View.GONE);
                    customMobileEditText.iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
                }
            }
        });

        // Null when the history was empty in initView, so the item listener is only attached when
        // a list exists.
        if (loginHistoryAdapter != null) {
            loginHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    //点击后将数据填入到输入框并隐藏列表
                    customMobileEditText.setText((String) adapter.getData().get(position));
                    rv_login_history.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void initData() {
        // A non-empty phoneNum extra is written into the input; an empty or missing one leaves the
        // current text alone.
        phoneNum = getIntent().getStringExtra("phoneNum");
        if (!TextUtils.isEmpty(phoneNum)) {
            customMobileEditText.setText(phoneNum);
        }
        // The presenter is created here with this activity as its view, so the presenter call in
        // success depends on initData having run.
        mPresenter=new FingerprintLoginPresent(new FingerprintLoginModel(),this);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null){
            String phoneNum = intent.getStringExtra("phoneNum");
            if (!TextUtils.isEmpty(phoneNum)) {
                customMobileEditText.setText(phoneNum);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_verify_login:
                MyApplication.setActivity(this);
                intent=new Intent(this, VerifyCodeLoginActivity.class);
                intent.putExtra("phoneNum",customMobileEditText.textMessage);
                startActivity(intent);
                break;
            case R.id.btn_pwd_login:
                intent = new Intent(this, LoginActivity.class);
                intent.putExtra("phoneNum",customMobileEditText.textMessage);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // A click within 1000 ms of the previous one is dropped, so a quick double tap
                // cannot start two authentications.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                new FingerPrintHelper(this);
               // 需要先判断当前手机号是否开启了指纹登录
                String s = customMobileEditText.textMessage;
                // Only the length is checked. For example "138" is rejected with a toast, while
                // any text of 11 or more characters goes on to the per-number fingerprint check.
                if (s.length()<11){
                    showToast("请输入正确的手机号");
                    return;
                }
                // Fingerprint login must already be enabled for this exact number; otherwise the
                // user is told to pick another login method.
                if (!MyApplication.isFingerprintLogin(customMobileEditText.textMessage)){
                    showToast("该手机暂未开启指纹登录,请选择请选择其他登录方式");
                    return;
                }
                purpose = 1;
                // Without USE_FINGERPRINT, an explanation dialog is shown first and the runtime
                // request is made only from its confirm button; with the permission,
                // authentication starts at once.
                if (!AndPermission.hasPermissions(this, Manifest.permission.USE_FINGERPRINT)) {
                    MyDialog.showSelect(FinderprintLoginActivity.this, "权限使用说明",
                            "需要申请系统指纹访问权限，用于指纹登录功能。", null, (dialog, which) -> {
                                requestPermission(Manifest.permission.USE_FINGERPRINT);
                            }, null, null);
                } else {
                    initFinger();
                }
                break;
        }
    }

    /**
     * Runtime request through AndPermission. A grant continues into initFinger, and a denial does
     * nothing, so the user stays on this screen.
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this).runtime().permission(permissions).onGranted(data -> {
            // 指纹认证
            initFinger();
        }).onDenied(data -> {

        }).start();
    }

    /**
     * Builds a fresh helper on each attempt and registers this activity before startAuthFinger, so
     * the helper's success, error, failed and help results reach this class.
     */
    void initFinger() {
        fingerHelper = new FingerPrintHelper(this);
        fingerHelper.setFingerCallBack(this);
        // 开始认证
        fingerHelper.startAuthFinger(purpose);
    }


    @Override
    public void success(String token) {
        // 指纹认证成功，发起指纹登录请求
        mPresenter.postRequestFingerprintLogin();
    }

    @Override
    public void error(int code, CharSequence msg) {

    }

    @Override
    public void failed() {

    }

    @Override
    public void help(int helpCode, CharSequence helpString) {

    }

    @Override
    public String getMobile() {
        return customMobileEditText.textMessage;
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_fingerprin_login;
    }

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
                        // Notifies subscribers of the login, stores the IM identity from the
                        // response data, and saves the number as both thisTime (used for pre-fill
                        // in initView) and userPhoneMnm.
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        EventBus.getDefault().post(new AnewLoginEvent());
                        SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                        SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                        SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());
                        SPUtils.getInstance().put("thisTime", customMobileEditText.textMessage);
                        SPUtils.getInstance().put("userPhoneMnm",customMobileEditText.textMessage);
                        // Opens MainActivity, then finishes the activities tracked by
                        // MyApplication and finally this one.
                        Intent intent = new Intent(FinderprintLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        MyApplication.finishActivity();
                        finish();
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // On a failed token check the loading view is hidden, the stored login
                        // info is cleared and the user stays on this screen.
                        MyViewUtils.hideLoading();
                        AppUtils.clearLoginInfo();
                        ToastUtils.showToast(FinderprintLoginActivity.this, "登录Token验证失败!");
                    }
                });
    }

    @Override
    public void onLoginError(String msg) {
        // A null message does nothing. Otherwise the message is shown and the password login
        // screen opens on top, with this activity left in the back stack.
        if (msg != null) {
            ToastUtils.showToast(this, msg);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onReturn() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinish() {
        MyApplication.finishActivity();
    }
}
