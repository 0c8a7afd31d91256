/*
 * Contract for SMS-code login: one request sends a code to the mobile number, whose outcome
 * reaches the view as a message string; the other posts the number with the code and emits a
 * LoginEntity, reported as plain success. Both share onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;

import io.reactivex.Observable;

public interface LoginVerifyCodeContract {
    interface LoginVerifyCodeView extends IView {
        String getMobile();

        String getVerifyCode();

        void onSuccess();
        void onVerifyCodeSuccess(String msg);
        void onError(String error);
    }

    interface LoginVerifyCodeModel extends IModel {
        Observable<LoginEntity> postVerifyLogin(String mobile,String smsCode);
        Observable<BaseDataEntity> postSendVerifyCodeLogin(String mobile);
    }
}
