/*
 * Logs a user in with a mobile number and an SMS verification code, and asks the server to send
 * that code. Both methods read their inputs from the view's getters when they are called. Each
 * request is subscribed on the RxJava IO scheduler, and its reply is handled on the Android main
 * thread. A result code of 0 counts as success, and any other code passes the server's result
 * message to the view's onError. On a successful login the token and profile fields are written to
 * the default SPUtils store before the view's onSuccess runs.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.LoginVerifyCodeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginVerifyCodePresenter extends BasePresenter<LoginVerifyCodeContract.LoginVerifyCodeModel, LoginVerifyCodeContract.LoginVerifyCodeView>{

    public LoginVerifyCodePresenter(LoginVerifyCodeContract.LoginVerifyCodeModel model, LoginVerifyCodeContract.LoginVerifyCodeView view) {
        super(model, view);
    }

    /**
     *  短信验证码登录
     */
    public void postVerifyLogin() {
        // The mobile number and code are read from the view at the moment of the call, so the view
        // must already hold the entered values.
        m.postVerifyLogin(v.getMobile(), v.getVerifyCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity loginEntity) {
                        if (loginEntity.getResultCode() == 0) {
                            String token = loginEntity.getData().getStocken().getToken();
                            String userName = loginEntity.getData().getUserName();
                            String userType = loginEntity.getData().getUserType();
                            String email = loginEntity.getData().getEmail();
                            String profilePhoto = loginEntity.getData().getProfilePhoto();
                            // Each value is stored only when it is non-null, so a field missing
                            // from the reply leaves any value saved earlier under the same key
                            // untouched.
                            if (token != null) {
                                SPUtils.getInstance().put("token", token);
                            }
                            if (userType != null) {
                                SPUtils.getInstance().put("userType", userType);
                            }
                            if (userName != null) {
                                SPUtils.getInstance().put("userName", userName);
                            }
                            if (email != null) {
                                SPUtils.getInstance().put("email", email);
                            }
                            if (profilePhoto != null) {
                                SPUtils.getInstance().put("profilePhoto", profilePhoto);
                            }
                            // Runs only after all the puts, so the stored token and profile values
                            // are in place when the view reacts.
                            v.onSuccess();
                        } else
                            v.onError(loginEntity.getResultMsg());
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // The message comes from the Throwable and can be null when the exception
                        // carries none.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     *  发送验证码
     */
    public void postSendVerifyCodeLogin(){
        // Only the mobile number is sent; the code itself is checked later by postVerifyLogin.
        m.postSendVerifyCodeLogin(v.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity>() {
                    @Override
                    public void onSuccess(BaseDataEntity o) {
                        if(o.getResultCode()==0){
                            // On success the view gets this fixed text rather than the server's
                            // result message.
                            v.onVerifyCodeSuccess("验证码发送成功!");
                        }else {
                            v.onError(o.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {

                    }
                });
    }
}
