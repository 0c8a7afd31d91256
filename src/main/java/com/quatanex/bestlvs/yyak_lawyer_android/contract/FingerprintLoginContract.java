/*
 * Contract for logging in by mobile number alone: the model posts the number from getMobile and
 * emits a FinderprintLoginEntity, and the view learns only success, or failure with a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FinderprintLoginEntity;

import io.reactivex.Observable;

public interface FingerprintLoginContract {
    interface FingerprintLoginView extends IView {
        String getMobile();

        void onSuccess();

        void onLoginError(String error);
    }

    interface FingerprintLoginModel extends IModel {
        Observable<FinderprintLoginEntity> postRequestFingerprintLogin(String mobile);
    }
}
