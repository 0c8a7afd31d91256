/*
 * Startup splash that, like StartActivity, cycles three images and records fingerprint support,
 * but first gates on a privacy agreement. When no phone number is stored and installApp is false,
 * it shows a non-cancelable agreement dialog, and that dialog's dismiss callback calls
 * MyApplication's install and opens the main screen directly, with no token check. Otherwise it
 * calls install at once, and a two-second timer then either opens the main screen or verifies the
 * stored token and routes to the main or login screen. onDestroy tears down both the timer and the
 * handler.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.quatanex.bestlvs.common.constant.TextHtmlConstant;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPrivacyAgreement;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PrivacyAgreementTextDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint.FingerPrintHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class StartUpActivity extends BaseActivity {
    private ImageView action_iv;
    private Timer timer;
    private Handler handler = new Handler();
    private String gpsCity, gpsCode,token;

    @Override
    public void initView() {
        action_iv=findViewById(R.id.action_iv);
        // As in StartActivity: the device's fingerprint support, read by the login screens.
        MyApplication.fingerprintLoginCode=new FingerPrintHelper(this).isDeviceSupportFinger();
        // Same rotation as StartActivity: values outside 1..3 reset to 1, so a stored 3 shows the
        // third image and writes 4, which becomes 1 next time.
        int number = SPUtils.getInstance().getInt("number");
        if(number<=0||number>3){
            number = 1;
        }
        if(number==1){
            Glide.with(this).load(R.mipmap.ic_message_one).into(action_iv);
        }else if(number==2){
            Glide.with(this).load(R.mipmap.ic_message_two).into(action_iv);

        }else{
            Glide.with(this).load(R.mipmap.ic_message_three).into(action_iv);
        }
        number++;
        SPUtils.getInstance().put("number2",number-1);


        SPUtils.getInstance().put("number", number);
        // The timer is never created on the dialog path, so navigation there depends only on the
        // dialog callback.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("userPhoneMnm"))&&!SPUtils.getInstance().getBoolean("installApp",false)) {//未登录过并协议未同意
            getPrivacyAgreementDialog();
        }else {//已登陆过或协议同意过
            // install runs before the timer is scheduled; the dialog path calls it in starActivity
            // instead.
            MyApplication.getInstance().install();
            // The token is read only on this path and is used as a snapshot when the tick fires.
            token = SPUtils.getInstance().getString("token");
            timer = new Timer();
            // Fires after 2000 ms on a timer thread; the work is posted to the main-thread
            // handler, which cancels the timer after running it.
            timer.schedule(new TimerTask() {
                public void run() {
                    //这里去执行定时到了后想实现的操作
                    handler.post(new Runnable() {
                        public void run() {
                            //在这里执行UI更新操作
                            if(!TextUtils.isEmpty(token)){
                                verifyToken();
                            }else {
                                // gpsCode and gpsCity are null here, since getGpsCityMessage runs
                                // only after a verified token.
                                Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
                                intent.putExtra("gpsCode",gpsCode);
                                intent.putExtra("gpsCity",gpsCity);
                                startActivity(intent);
                                finish();
                            }
                            timer.cancel();
                        }
                    });
                }
            }, 2000, 2000);
        }

    }

    private void getPrivacyAgreementDialog() {
        PrivacyAgreementTextDialog textDialog=new PrivacyAgreementTextDialog();
        // Shows the privacy rules page; setCancelable(false) blocks back and outside-touch
        // dismissal, so the user leaves through the dialog's own controls.
        textDialog.url= TextHtmlConstant.privacyRulesHtml;
        textDialog.setPrivacy(new OnPrivacyAgreement() {
            @Override
            public void onClickDismissAllowing() {
                // Leaving the dialog goes straight to the main screen; no stored token is checked
                // on this path.
                starActivity();
            }
        });
        textDialog.setCancelable(false);
        textDialog.show(getSupportFragmentManager(),null);
    }


    /**
     * 启动主页面
     */
    private void starActivity(){
        MyApplication.getInstance().install();
        Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
        // gpsCode and gpsCity have not been set on this path, so null extras are passed.
        intent.putExtra("gpsCode",gpsCode);
        intent.putExtra("gpsCity",gpsCity);
        startActivity(intent);
        finish();
    }

    /**
     * 获取GPS地理位置信息
     */
    private void getGpsCityMessage() {

        // Per-phone keys are the stored userPhoneMnm value followed by practiceCityCode,
        // practiceCity or practice; the last one replaces the city when practiceCity holds 市辖区.
        gpsCode=SPUtils.getInstance().getString( SPUtils.getInstance().getString("userPhoneMnm")+"practiceCityCode");
        gpsCity=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practiceCity");

        if ("市辖区".equals(gpsCity)){
            gpsCity=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practice");
        }
    }

    private void verifyToken() {
        RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getVerifyToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerifyTokenEntity>() {
                    @Override
                    public void onSuccess(VerifyTokenEntity verifyTokenEntity) {
                        if (verifyTokenEntity.getResultCode()==0){
                            getGpsCityMessage();
                            Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
                            SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                            SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                            SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());
                            intent.putExtra("gpsCode",gpsCode);
                            intent.putExtra("gpsCity",gpsCity);
                            // gpsDialog is true only when no city code is stored.
                            if(TextUtils.isEmpty(gpsCode)){
                                intent.putExtra("gpsDialog",true);
                            }else {
                                intent.putExtra("gpsDialog",false);
                            }
                            startActivity(intent);
                            finish();
                        }else {
                            // A non-zero resultCode clears the token, so the next launch skips
                            // verification and opens the main screen.
                            SPUtils.getInstance().put("token", "");
                            startActivity(new Intent(StartUpActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // A request error goes to login without clearing the token.
                        startActivity(new Intent(StartUpActivity.this, LoginActivity.class));
                        finish();
                    }
                });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // timer is null on the privacy-dialog path, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        // Drops a runnable the timer has already posted, so it cannot navigate after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_start;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
}
