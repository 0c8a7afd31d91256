/*
 * Covers only the case-detail request, sharing CaseDetailEntity with DispositionEvolveContract;
 * the view gives the case id and gets back one DataBean or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;

import io.reactivex.Observable;

public interface DispositionMessageContract {

    interface DispositionMessageModel extends IModel {
        //案件详情
        Observable<CaseDetailEntity> postRequestCaseInfoDetailed(String caseId);
    }

    interface DispositionMessageView extends IView {

        String getCaseId();

        void onSuccess(CaseDetailEntity.DataBean data);

        void onError(String msg);

    }

}
