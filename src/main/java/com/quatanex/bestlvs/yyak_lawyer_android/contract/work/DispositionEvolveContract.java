/*
 * Defines four case-progress queries, all keyed by the same case id from getCaseId, and the view
 * callbacks that take their results. Each model call returns its own entity type and has its own
 * success callback, so the four requests can be handled independently, while every failure shares
 * onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;

import io.reactivex.Observable;

import java.util.List;

public interface DispositionEvolveContract {

    interface DispositionEvolveModel extends IModel {
        //案件详情
        Observable<CaseDetailEntity> postRequestCaseInfoDetailed(String caseId);
        //案件重要进展
        Observable<DispositionEvolveEntity> postRequestCaseProgressList(String caseId);
        //案件开庭进展
        Observable<DispositionTrialCaseEntity> postRequestCaseTrialProgressList(String caseId);
        //历史进展
        Observable<DispositionHisCaseEntity> postRequestCaseHistoryProgressList(String caseId);
    }

    interface DispositionEvolveView extends IView {

        String getCaseId();

        void onCaseInfoDetailedSuccess(CaseDetailEntity.DataBean data);

        void onSuccess(List<DispositionEvolveEntity.DataBean> data);

        /**
         * Takes a single DataBean, not a list, unlike the progress and history callbacks.
         */
        void onTrailSuccess(DispositionTrialCaseEntity.DataBean data);

        void onHistorySuccess(List<DispositionHisCaseEntity.DataBean> data);

        void onError(String msg);

    }

}
