/*
 * Narrows the progress queries to the history request alone, using the same
 * DispositionHisCaseEntity as DispositionEvolveContract's history call, so one list of beans comes
 * back through onSuccess, keyed by getCaseId.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;

import io.reactivex.Observable;

import java.util.List;

public interface DispositionHisToryTrialContract {

    interface DispositionHisToryTrialModel extends IModel {
        //历史进展
        Observable<DispositionHisCaseEntity> postRequestCaseHistoryProgressList(String caseId);
    }

    interface DispositionHisToryTrialView extends IView {

        String getCaseId();

        void onSuccess(List<DispositionHisCaseEntity.DataBean> data);

        void onError(String msg);

    }

}
