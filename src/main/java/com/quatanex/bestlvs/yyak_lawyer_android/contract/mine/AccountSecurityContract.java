/*
 * Pairs a view and a model for account cancellation: a check request and the cancel request both
 * emit a BaseDataEntity, and the view gets the check result, a bare cancel notice, or an error
 * message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.mine;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;

import io.reactivex.Observable;

public interface AccountSecurityContract {
    interface AccountSecurityView extends IView {
        void onError(String message);
        void onCheckStatus(BaseDataEntity entity);
        void onCancelAccount();
    }

    interface AccountSecurityModel extends IModel {
        Observable<BaseDataEntity> cancelAccount();
        Observable<BaseDataEntity> cancelAccountCheck();
    }
}
