/*
 * Fetches a case's history of court sessions by passing caseId straight to the API service. This
 * is the same request that DispositionEvolveModel makes, but wrapped for its own screen.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionHisToryTrialContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

/**
 * {处置-历史开庭}
 */
public class DispositionHistoryTrialModel implements DispositionHisToryTrialContract.DispositionHisToryTrialModel {
    @Override
    public void onDestroy() {

    }

    /**
     * 历史开庭
     *
     * @param caseId
     * @return
     */
    @Override
    public Observable<DispositionHisCaseEntity> postRequestCaseHistoryProgressList(String caseId) {
        // There is no body; the case id goes to the API method as a plain argument.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseHistoryProgressList(caseId);
    }
}
