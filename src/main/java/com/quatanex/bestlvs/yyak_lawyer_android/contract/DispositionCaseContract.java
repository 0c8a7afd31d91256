/*
 * Contract for a paged, filtered case search plus a count request. Each view getter feeds one
 * argument of postRequestPublishedCaseSearchCase, and the model emits whole entities while the
 * view callbacks take only their DataBean, so the subscriber unwraps them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;

import io.reactivex.Observable;

public interface DispositionCaseContract {

    interface DispositionCaseView extends IView {
        void onSuccess(DispositionCaseEntity.DataBean data);

        void onError(String error);

        void  onCntSuccess(DispositionCaseNumberEntity.DataBean data);

        int getCurrent();

        int getSize();

        String getNameOrNo();

        String getCaseStaus();

        String getLawStatus();
    }

    interface DispositionCaseModel extends IModel {
        /**
         * current and size are ints; the three string filters must follow the declared order.
         */
        Observable<DispositionCaseEntity> postRequestPublishedCaseSearchCase(int current, int size, String nameOrNo,
                                                                             String caseStatus, String lawStatus);

        Observable<DispositionCaseNumberEntity>  getRequestCnt();
    }
}
