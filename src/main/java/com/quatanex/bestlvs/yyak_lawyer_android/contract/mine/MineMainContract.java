/*
 * Pairs a view and a model for a push-SMS setting: the view supplies the value as a String, the
 * model sends it and emits a CommonDataEntity, and the view hears of a bare success or an error.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.mine;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;

import io.reactivex.Observable;

public interface MineMainContract {
    interface MineMainView extends IView {
        void onError(String message);
        String getIsAcceptPushSms();
        void onIsSuccess();
    }

    interface MineMainModel extends IModel {
        Observable<CommonDataEntity> getRequestacceptPushSmsForApp(String isAcceptPushSms);
    }
}
