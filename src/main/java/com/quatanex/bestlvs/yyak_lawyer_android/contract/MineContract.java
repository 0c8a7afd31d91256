/*
 * Contract for a user center screen: the model emits a MineMsgEntity and the view receives only
 * its DataBean, or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;

import io.reactivex.Observable;

public interface MineContract {
    interface MineView extends IView {

        void onSuccess(MineMsgEntity.DataBean data);
        void  onError(String  error);
    }

    interface MineModel extends IModel {
        Observable<MineMsgEntity> getRequestShowUserCenter();
    }
}
