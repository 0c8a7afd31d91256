/*
 * Pairs a view and a model for loading the current user's certification state: the model request
 * takes no arguments and emits a UserCertStateEntity, and the view gets its DataBean or an error
 * message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.common;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;

import io.reactivex.Observable;

/**
 * 获取用户的认证状态
 */

public interface UserCertStateContract {

    interface UserCertStateView extends IView {
        void onCertStateSuccess(UserCertStateEntity.DataBean data);

        void onError(String message);
    }

    interface UserCertStateMode extends IModel {
        Observable<UserCertStateEntity> postRequestUserInfoUserCert();
    }
}
