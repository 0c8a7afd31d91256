/*
 * Contract for setting a password, with a direct login that reuses the same mobile-only request as
 * fingerprint login; each step has its own success and error callbacks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FinderprintLoginEntity;

import io.reactivex.Observable;

public interface SetPasswordContract {
    interface SetPasswordView extends IView {
        String getMobile();

        String getPwd();

        String getYesPwd();

        void onSuccess();

        void onError(String error);

        void onDirectLoginSuccess();

        void onDirectLoginError(String error);
    }

    interface SetPasswordModel extends IModel {
        /**
         * The confirmation comes before the password here, the reverse of the view's getPwd and
         * getYesPwd order.
         */
        Observable<CommonNoDataEntity> postSetPwd(String mobile, String yesPwd, String pwd);

        Observable<FinderprintLoginEntity> postRequestFingerprintLogin(String mobile);
    }
}
