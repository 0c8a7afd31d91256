/*
 * Splash screen that rotates through three images, waits about two seconds, and then routes the
 * user. With no stored token it opens the main screen at once. Otherwise it verifies the token
 * with the server, caches the IM profile fields and the practice city read from SharedPreferences,
 * and opens the main screen; when the check fails it opens the login screen instead. It also
 * records the device's fingerprint support in MyApplication, where SetPasswordActivity reads it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.fingerprint.FingerPrintHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {

    private ImageView action_iv;
    private Timer timer;
    private Handler handler = new Handler();
    private String gpsCity, gpsCode,token;

    @Override
    public void initView() {
        action_iv=findViewById(R.id.action_iv);

        // Kept in a static field so later screens, such as SetPasswordActivity's fingerprint
        // prompt check, can read it without their own helper.
        MyApplication.fingerprintLoginCode=new FingerPrintHelper(this).isDeviceSupportFinger();

        int number = SPUtils.getInstance().getInt("number");
        // The token is read once here, and the timer tick later uses this snapshot.
        token = SPUtils.getInstance().getString("token");
        // Clamps to 1..3 so the image cycles: a stored 3 shows the third image and writes 4, which
        // the next launch resets to 1.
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
        // number2 keeps the index just shown, while number holds the index for the next launch.
        SPUtils.getInstance().put("number2",number-1);

        SPUtils.getInstance().put("number", number);
        timer = new Timer();
        // The timer thread cannot navigate, so the work is posted to the main-thread handler, and
        // that runnable cancels the timer after its first run.
        timer.schedule(new TimerTask() {
            public void run() {
                //这里去执行定时到了后想实现的操作
                handler.post(new Runnable() {
                    public void run() {
                        //在这里执行UI更新操作
                        if(!TextUtils.isEmpty(token)){
                            verifyToken();
                        }else {
                            // gpsCode and gpsCity are still null on this path, because
                            // getGpsCityMessage runs only after a verified token.
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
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

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * 获取GPS地理位置信息
     */
    private void getGpsCityMessage() {

        // Keys are the stored userPhoneMnm value plus a suffix, so each phone number has its own
        // city entries.
        gpsCode=SPUtils.getInstance().getString( SPUtils.getInstance().getString("userPhoneMnm")+"practiceCityCode");
        gpsCity=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practiceCity");

        // When the city equals the literal 市辖区, the value stored under the same prefix with the
        // suffix practice replaces it.
        if ("市辖区".equals(gpsCity)){
            gpsCity=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practice");
        }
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
                        // Only resultCode 0 takes the main-screen path; any other code clears the
                        // token, so the next launch opens the main screen without a check.
                        if (verifyTokenEntity.getResultCode()==0){
                            getGpsCityMessage();
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                            SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                            SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());
                            intent.putExtra("gpsCode",gpsCode);
                            intent.putExtra("gpsCity",gpsCity);
                            if(TextUtils.isEmpty(gpsCode)){
                                // gpsDialog is true when no city code is stored for this phone.
                                intent.putExtra("gpsDialog",true);
                            }else {
                                intent.putExtra("gpsDialog",false);
                            }
                            startActivity(intent);
                            finish();
                        }else {
                            SPUtils.getInstance().put("token", "");
                            startActivity(new Intent(StartActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // A failed request opens login but keeps the token, so the next launch
                        // checks it again.
                        startActivity(new Intent(StartActivity.this, LoginActivity.class));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a tick that is still pending when the activity is destroyed.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
