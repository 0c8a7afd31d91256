/*
 * Sets a password for a mobile number and can also log straight in with that number alone. Both
 * requests are subscribed on the IO scheduler and handled on the main thread. The two flows report
 * through separate view callbacks: onSuccess and onError for the password, onDirectLoginSuccess
 * and onDirectLoginError for the login. A direct login stores only the returned token in the
 * default SPUtils store.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.SetPasswordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FinderprintLoginEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetPasswordPresenter extends BasePresenter<SetPasswordContract.SetPasswordModel, SetPasswordContract.SetPasswordView> {
    public SetPasswordPresenter(SetPasswordContract.SetPasswordModel model, SetPasswordContract.SetPasswordView view) {
        super(model, view);
    }

    public void postSetPwd() {
        // Both the password and its confirmation are sent unchanged; they are not compared here,
        // so a mismatch is left to the server to report.
        m.postSetPwd(v.getMobile(), v.getPwd(), v.getYesPwd())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonPwdEntity) {
                        if(commonPwdEntity.getResultCode()==0){
                            v.onSuccess();
                        }else{
                            v.onError(commonPwdEntity.getResultMsg());
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 直接登录
     */
    public void postRequestFingerprintLogin() {
        m.postRequestFingerprintLogin(v.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FinderprintLoginEntity>() {
                    @Override
                    public void onSuccess(FinderprintLoginEntity loginEntity) {
                        // Success needs both result code 0 and a non-null data object; code 0 with
                        // null data falls to the else branch and reports the result message as an
                        // error.
                        if (loginEntity.getResultCode() == 0 && loginEntity.getData()!=null) {
                            // When the code is 0 and data is present but the token is null or
                            // empty, neither onDirectLoginSuccess nor onDirectLoginError is
                            // called.
                            if (!TextUtils.isEmpty(loginEntity.getData().getToken())) {
                                // Unlike postVerifyLogin in LoginVerifyCodePresenter, this login
                                // saves only the token and leaves the userName, userType, email
                                // and profilePhoto keys as they were.
                                SPUtils.getInstance().put("token", loginEntity.getData().getToken());
                                v.onDirectLoginSuccess();
                            }
                        } else {
                            v.onDirectLoginError(loginEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onDirectLoginError(e.getMessage());
                    }
                });
    }
}
