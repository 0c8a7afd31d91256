/*
 * Contract for password login: the model posts the mobile number and password from the view's
 * getters and emits a LoginEntity, and the view gets only success, or failure with a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;

import io.reactivex.Observable;

public interface LoginContract {
    interface LoginView extends IView {
        String getMobile();

        String getPwd();

        void onSuccess();

        void onError(String error);
    }

    interface LoginModel extends IModel {
        Observable<LoginEntity> postLogin(String mobile,String pwd);
    }
}
