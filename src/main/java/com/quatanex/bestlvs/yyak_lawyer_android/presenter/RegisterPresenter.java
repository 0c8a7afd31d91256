/*
 * Handles the registration screen: sending the SMS code for a mobile number, and submitting the
 * number with its code. The registration request first checks the mobile number on the device, and
 * only a number that passes reaches the server. Result code 0 calls the view's onSuccess; any
 * other code, or a thrown error, calls onError with the message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import android.text.TextUtils;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.RegisterContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterModel, RegisterContract.RegisterView> {
    public RegisterPresenter(RegisterContract.RegisterModel model, RegisterContract.RegisterView view) {
        super(model, view);
    }

    /**
     * 注册的时候发送短信
     */
    public void postSendMessage() {
        // Sends the mobile number exactly as the view returns it, without the empty and length
        // checks that postRegisterRequest applies.
        m.postSendMessage(v.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onErrors(Throwable e) {

                    }
                });
    }

    /**
     * 注册请求
     */
    public void postRegisterRequest() {
        // The empty check comes first, so a null or empty number is reported as a missing account
        // before its length is read.
        if (TextUtils.isEmpty(v.getMobile())) {
            v.onError("账号不能为空");
            return;
        }
        // Only the length is checked: a 7-character input such as "1380013" is rejected, but any
        // string of 11 or more characters passes, including one containing letters.
        if (v.getMobile().length() < 11) {
            v.onError("请输入正确的手机号");
            return;
        }
        // The verify code gets no local check, so an empty code is still sent and left to the
        // server to judge.
        m.postRegisterRequest(v.getMobile(), v.getVerifyCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity o) {
                        if (o.getResultCode() == 0) {
                            v.onSuccess();
                        } else {
                            v.onError(o.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
