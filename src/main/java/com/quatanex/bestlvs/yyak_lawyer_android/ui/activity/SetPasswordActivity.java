/*
 * Collects a password twice, checks it locally and sends it through the presenter, then routes the
 * user by the mode read from the launching intent. Mode 0 changes an existing password and returns
 * to the account security screen. Any other value adds a password: onSuccess then calls
 * postRequestFingerprintLogin, and onDirectLoginSuccess verifies the token, caches IM profile
 * fields and the mobile number in SharedPreferences, and either opens the main screen or first
 * asks about fingerprint login. getMobile, getPwd and getYesPwd expose the mobile and both entries
 * to the presenter, which receives this activity as its view.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.SetPasswordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.CustomPasswordEditText;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ITitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LoginSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.SetPasswordModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.SetPasswordPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AccountSecurityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：设置密码
 */
public class SetPasswordActivity extends BaseActivity<SetPasswordPresenter> implements SetPasswordContract.SetPasswordView, ITitleBar.ITitleBarListener, IDetailTitleBar.OnReturnClickListener {
    // 0 = 修改密码，1 = 添加密码
    private int code = 1;
    private TextView btn_submit_set, et_pwd;
    private ITitleBar iTitleBar;
    private IDetailTitleBar iDetailTitleBar;
    private CustomPasswordEditText one_et,two_et;//输入密码、重复输入密码
    /**
     * Mobile number from the launching intent, or null when the extra is absent; returned by
     * getMobile and written to SharedPreferences after the token check succeeds.
     */
    private String mobile;

    @Override
    public void initView() {
        MyApplication.setActivity(this);
        btn_submit_set = findViewById(R.id.btn_submit_set);
        et_pwd = findViewById(R.id.et_pwd);
        iTitleBar = findViewById(R.id.i_title_bar);
        iDetailTitleBar = findViewById(R.id.i_title_detail_bar);
        iDetailTitleBar.setActivity(this);
        one_et=findViewById(R.id.one_et);
        two_et=findViewById(R.id.two_et);
    }

    @Override
    public void initListener() {
        // Submit taps go to onClick below, and the two title bars report back through the listener
        // methods this class implements.
        btn_submit_set.setOnClickListener(this);
        iTitleBar.setiTitleBarListener(this);
        iDetailTitleBar.setOnReturnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        // A missing extra falls back to 1, so only an explicit 0 selects change mode; each mode
        // shows exactly one of the two title bars.
        code = intent.getIntExtra("code", 1);
        if(code==0){
            //0 = 修改密码
            iTitleBar.setVisibility(View.GONE);
            iDetailTitleBar.setVisibility(View.VISIBLE);
        }else{
            iTitleBar.setVisibility(View.VISIBLE);
            iDetailTitleBar.setVisibility(View.GONE);
        }

        // The presenter is created only after the views and mode are set, so mPresenter is null
        // until initData has run.
        mPresenter = new SetPasswordPresenter(new SetPasswordModel(), this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_set_password;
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
            case R.id.btn_submit_set:
                // Ignores a second tap within 1000 ms so the request is not sent twice.
                if (DoubleClickUtil.isDoubleClick(1000)) return;
                // Checks run in order (first entry empty, confirmation empty, format rule,
                // equality), and only the first failing check shows its toast.
                if (StringUtils.isEmpty(one_et.textPassword)) {
                        ToastUtils.showToast(SetPasswordActivity.this, "请输入密码");
                        return;
                    }
                if (StringUtils.isEmpty(two_et.textPassword)) {
                        ToastUtils.showToast(SetPasswordActivity.this, "请输入确认密码");

                        return;
                    }
                if (one_et.textPassword!=null && two_et.textPassword!=null) {
                    Pattern p = null;
                    Matcher m;
                    // At least 8 characters, ASCII letters and digits only, with at least one of
                    // each: "abc12345" passes, while "abcdefgh" (no digit), "abc1234" (7
                    // characters) and "abc_1234" (underscore) fail.
                    p = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$");
                    // The rule is applied to the one_et text and two_et is compared against it,
                    // matching what getPwd and getYesPwd send.
                    m = p.matcher(one_et.textPassword);
                    if(m.matches()){

                        if(two_et.textPassword!=null && two_et.textPassword.equals(one_et.textPassword)){
                            // The loading view stays up until onError, onDirectLoginError, the
                            // change-mode branch of onSuccess or the token check's error path
                            // hides it.
                            showLoadingView();
                            mPresenter.postSetPwd();
                        }else{
                            ToastUtils.showToast(SetPasswordActivity.this, "密码不一致");
                        }
                    }else{
                        ToastUtils.showToast(SetPasswordActivity.this, "密码最少8位数包含字母");
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getPwd() {
        return one_et.textPassword;
    }

    @Override
    public String getYesPwd() {
        return two_et.textPassword;
    }

    @Override
    public void onSuccess() {
        // Change mode hides loading and returns to account security; add mode leaves loading
        // visible and chains the fingerprint-login request.
        if(code==0){
            hideLoadingView();
            startActivity(new Intent(SetPasswordActivity.this, AccountSecurityActivity.class));
            finish();
        }else{
            mPresenter.postRequestFingerprintLogin();
        }
    }

    @Override
    public void onError(String msg) {
        hideLoadingView();
        // A null message only hides the loading view, with no toast.
        if(msg != null) {
            ToastUtils.showToast(SetPasswordActivity.this, msg);
        }
    }

    @Override
    public void onDirectLoginError(String msg) {
        hideLoadingView();
        if(msg != null) {
            ToastUtils.showToast(SetPasswordActivity.this, msg);
        }
    }

    @Override
    public void onDirectLoginSuccess() {
        // The token check runs on an IO thread and delivers to the main thread, so the callbacks
        // below can touch views and start activities.
        RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getVerifyToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerifyTokenEntity>() {
                    @Override
                    public void onSuccess(VerifyTokenEntity verifyTokenEntity) {
                        // Subscribers to both login events are notified before the IM fields and
                        // mobile are stored.
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        EventBus.getDefault().post(new AnewLoginEvent());
                        SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                        SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                        SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());
                        // The mobile is stored under two keys; StartActivity and StartUpActivity
                        // use userPhoneMnm as the prefix of the city preference keys, and
                        // StartUpActivity also uses it to decide whether to show the privacy
                        // dialog.
                        SPUtils.getInstance().put("thisTime", getMobile());
                        SPUtils.getInstance().put("userPhoneMnm", getMobile());
                        // The fingerprint prompt appears only when isShowDialog allows it for this
                        // mobile and the fingerprintLoginCode set on the splash screens from
                        // FingerPrintHelper equals 4; otherwise the main screen opens directly.
                        if (MyApplication.isShowDialog(getMobile()) && MyApplication.fingerprintLoginCode == 4) {
                            showMyDialog();
                        }else{
                            Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Clears the stored login info and stays on this screen.
                        MyViewUtils.hideLoading();
                        AppUtils.clearLoginInfo();
                        ToastUtils.showToast(SetPasswordActivity.this,"登录Token验证失败!");
                    }
                });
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

    /**
     * 详情页返回click
     */
    @Override
    public void onReturnClick() {
        // The detail bar is shown only in change mode, where going back reopens account security;
        // in add mode this only finishes.
        if(code==0){
            startActivity(new Intent(SetPasswordActivity.this, AccountSecurityActivity.class));
        }
        finish();
    }

    /**
     * 显示指纹开启提示
     */
    private void showMyDialog() {
        // The dialog is centered, animated and sized to its content; each of its buttons records
        // the user's choice and then opens the main screen.
        Dialog myDialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_finderprint_login, null);
        myDialog.setContentView(view);

        Window dialogWindow = myDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle); // 设置窗口弹出动画
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); // 宽、高
        myDialog.show();
        //暂不开启
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declined: records the mobile with false, the current time in milliseconds and
                // true, the reverse of the accept button's values.
                MyApplication.addFingerprintUserInfo(getMobile(),
                        false,
                        System.currentTimeMillis(),
                        true);
                //返回主页面
                Intent intent = new Intent(SetPasswordActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //确定开启
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted: records true with a zero timestamp and false.
                MyApplication.addFingerprintUserInfo(getMobile(), true, 0, false);
                //返回主页面
                Intent intent = new Intent(SetPasswordActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
