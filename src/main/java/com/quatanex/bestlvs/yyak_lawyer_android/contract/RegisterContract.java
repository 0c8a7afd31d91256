/*
 * Contract for registration by SMS code: one request sends a code to the mobile number, reported
 * as a message string, and the other posts the number and code. The view supplies both values and
 * shares one error callback.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

public interface RegisterContract {
    interface RegisterView extends IView {
        String getMobile();

        String getVerifyCode();

        void onVerifyCodeSuccess(String msg);

        void onSuccess();

        void onError(String error);
    }

    interface RegisterModel extends IModel {
        Observable<CommonNoDataEntity> postSendMessage(String mobile);

        Observable<CommonNoDataEntity> postRegisterRequest(String mobile, String verify);
    }
}
