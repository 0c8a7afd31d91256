/*
 * Contract for a forgotten-password flow in two requests: one sends an SMS code to the mobile
 * number, the other checks that number with the entered code. The view has separate success and
 * error callbacks for the plain and verify outcomes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

public interface ForgetContract {
    interface ForgetView extends IView {
        String getMobile();

        String getVerifiCode();

        void onSuccess();

        void onError(String error);
        void onVerifySuccess();

        void onVerifyError(String error);

    }

    interface ForgetModel extends IModel {
        Observable<CommonNoDataEntity> postRequestSendPwdSmsCode(String mobile);

        Observable<CommonNoDataEntity> postRequestVerifyModifyPwdCode(String mobile,String verifyCode);
    }
}
