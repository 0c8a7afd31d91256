/*
 * Account-security screen that links password change, fingerprint login and account cancellation
 * for the mobile number passed in the intent. The fingerprint switch starts from MyApplication's
 * stored setting. Turning it on checks the fingerprint permission and then starts
 * FingerPrintHelper, whose success and error callbacks set both the switch and the stored setting.
 * Cancellation takes two server steps: cancelAccountCheck, whose result arrives in onCheckStatus,
 * then cancelAccount, reached either directly or through a SureDialog confirm delivered to the
 * handler. onCancelAccount clears local login data, posts logout events and closes the screen;
 * every presenter call relies on mPresenter having been built in initView.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.AccountSecurityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ExitLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainMineRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.mine.AccountSecurityModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine.AccountSecurityPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.MyDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint.FingerPrintHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号安全
 */
public class AccountSecurityActivity extends BaseActivity<AccountSecurityPresenter> implements
        FingerPrintHelper.FingerCallBack, AccountSecurityContract.AccountSecurityView {

    private RelativeLayout rl_login_password, rl_login_fingerprint;
    private Switch sc_switch;
    private FingerPrintHelper fingerHelper;
    /**
     * Purpose code handed to FingerPrintHelper.startAuthFinger; it is set to 1 each time the
     * switch is turned on, before any authentication starts.
     */
    private int purpose;//是否为使用指纹登录
    private String mobile;
    private IDetailTitleBar i_title_bar;
    private Button btnCancellation;
    public static String token = "123456987654321";

    @Override
    public int bindLayout() {
        return R.layout.activity_account_security;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        mobile = getIntent().getStringExtra("mobile");
        rl_login_password = findViewById(R.id.rl_login_password);
        rl_login_fingerprint = findViewById(R.id.rl_login_fingerprint);
        sc_switch = findViewById(R.id.sc_switch);
        i_title_bar = findViewById(R.id.i_title_bar);
        btnCancellation = findViewById(R.id.btn_cancellation);
        i_title_bar.setActivity(this);
        // The switch starts from the setting stored for this mobile number, so it shows the saved
        // choice rather than the layout default.
        if(MyApplication.isFingerprintLogin(mobile)){
            sc_switch.setChecked(true);
        }else {
            sc_switch.setChecked(false);
        }
        // The fingerprint row stays visible only when MyApplication.fingerprintLoginCode equals 4;
        // any other value hides the row and with it the switch.
        if (MyApplication.fingerprintLoginCode!=4){
            rl_login_fingerprint.setVisibility(View.GONE);
        }
        // The presenter is built here rather than in initData; the click paths and the handler
        // below all call mPresenter.
        mPresenter = new AccountSecurityPresenter(new AccountSecurityModel(),this);
    }

    @Override
    public void initListener() {
        rl_login_password.setOnClickListener(this);
        btnCancellation.setOnClickListener(this);
        AccountSecurityActivity curActivity = AccountSecurityActivity.this;
        sc_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the switch has already toggled, so isChecked gives the
                // new state: checked means the user is turning fingerprint login on.
                if (sc_switch.isChecked()){
                    purpose = 1;
                    // Without the permission, an explanation dialog is shown first, and only its
                    // positive button requests the permission; a grant then continues to
                    // initFinger through requestPermission.
                    if(!AndPermission.hasPermissions(curActivity, Manifest.permission.USE_FINGERPRINT)){//权限
                        MyDialog.showSelect(curActivity,"权限使用说明","需要申请系统指纹访问权限，用于指纹登录功能。",null,((dialog, which) -> requestPermission(Manifest.permission.USE_FINGERPRINT)),null,null);
                    }else {
                        initFinger();
                    }
                }else {
                    //已关闭指纹登陆
                    MyApplication.addFingerprintUserInfo(mobile, false, 0, false);
                }
            }
        });
    }

    @Override
    public void initData() {

    }
    /**
     * Runtime permission request through AndPermission; a grant starts fingerprint authentication,
     * while a denial runs an empty action, so nothing else changes.
     */
    private void requestPermission(String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initFinger();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    /**
     * 初始化指纹
     */
    void initFinger() {
        // A new helper is made on each call, and this activity is registered as its callback
        // before authentication starts, so success or error lands in the methods below.
        fingerHelper = new FingerPrintHelper(this);
        fingerHelper.setFingerCallBack(this);
        fingerHelper.startAuthFinger(purpose);
    }
    /**
     * Receives messages from the SureDialog shown in onCheckStatus; only CODE_SURE, the confirm
     * button, shows loading and sends the cancellation request, and other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == SureDialog.CODE_SURE) {
                showLoadingView();
                mPresenter.cancelAccount();
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_password:
                Intent intent = new Intent(AccountSecurityActivity.this, AmendPwdActivity.class);
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                break;
            case R.id.btn_cancellation:
                // Starts cancellation with the server-side check; the loading view stays up until
                // onCheckStatus or onError hides it.
                showLoadingView();
                mPresenter.cancelAccountCheck();
                break;
        }
    }

    @Override
    public void failed() {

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
    public void success(String token) {//指纹登录成功 记录该账号下次可用指纹登录
        showToast("已开启指纹登陆");
        sc_switch.setChecked(true);
        // Stores this mobile as enabled so later logins can offer fingerprint; the last two
        // arguments are the same as those used when the switch is turned off.
        MyApplication.addFingerprintUserInfo(mobile, true, 0, false);
    }

    @Override
    public void help(int helpCode, CharSequence helpString) {

    }

    @Override
    public void error(int errorCode, CharSequence errString) {
        // Any authentication error resets the switch, so a failed attempt leaves fingerprint login
        // shown as off.
        sc_switch.setChecked(false);
    }

    @Override
    public void onCheckStatus(BaseDataEntity data) {
        // A SUCCESS status means nothing blocks cancellation, so cancelAccount is sent at once
        // without a confirm dialog, with the loading view still shown.
        if("SUCCESS".equals(data.getStatus())){
            //直接注销
            mPresenter.cancelAccount();
        }else {
            // 20001 blocks cancellation; the dialog is given View.GONE in place of a confirm
            // label. 20002 lets the user confirm, and the confirm goes through the handler. Other
            // codes hide the loading view and show the server message.
            if(Constant.CANCEL_ACCOUNT_CHECK_20001 == data.getResultCode()){
                hideLoadingView();
                new SureDialog(handler,"该账号绑定处置中的案件，不可注销，请联系法务进行沟通处理", View.GONE,"取消").show(getSupportFragmentManager(),"");
            }else if(Constant.CANCEL_ACCOUNT_CHECK_20002 == data.getResultCode()){
                hideLoadingView();
                new SureDialog(handler,"该账号还有正在申领中的案件，注销后将全部取消申领，确认注销？","确认注销","取消").show(getSupportFragmentManager(),"");
            }else {
                onError(data.getResultMsg());
            }
        }
    }

    @Override
    public void onCancelAccount() {
        // Hides the loading view shown since the check step, then removes the push alias and the
        // stored token, IM user name and e-mail keys, so the app no longer holds this login.
        hideLoadingView();
        //取消推送别名
        MiPushClient.unsetAlias(getApplicationContext(), AppUtils.getImUserId(), null);
        //手机数据清除
        SPUtils.getInstance().remove("token");
        SPUtils.getInstance().remove("imUserName");
        SPUtils.getInstance().remove("email");
        SPUtils.getInstance().remove("email_ver");
        // The events tell other screens to refresh the mine page, reset the home city to the
        // nationwide entry and log out; the last two are sticky, so screens that subscribe later
        // still receive them.
        EventBus.getDefault().post(new MainMineRefreshEvent(false));
        EventBus.getDefault().postSticky(new HomeSelectCityEvent("全国","000000","","","","","",""));
        EventBus.getDefault().postSticky(new ExitLoginEvent());
        finish();
    }

    @Override
    public void onError(String msg) {
        // Shared failure path used both for server errors and for unknown check codes from
        // onCheckStatus, so it must hide the loading view before showing the message.
        hideLoadingView();
        showToast(msg);
    }
}
