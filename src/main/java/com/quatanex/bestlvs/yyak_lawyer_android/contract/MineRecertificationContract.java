/*
 * Contract for loading recertification info: the model emits a MineRecertificationEntity without
 * arguments, and the view receives only its DataBean on success or a message on failure.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineRecertificationEntity;

import io.reactivex.Observable;

public interface MineRecertificationContract {
    interface MineRecertificationView extends IView {

        void onSuccess(MineRecertificationEntity.DataBean dataBean);
        void onError(String  error);
    }

    interface MineRecertificationModel extends IModel {
        Observable<MineRecertificationEntity> getReceInfo();
    }
}
