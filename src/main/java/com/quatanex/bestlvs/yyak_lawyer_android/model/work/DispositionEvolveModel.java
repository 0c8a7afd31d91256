/*
 * Reads a case's progress data for the disposition screen: the general progress list, the trial
 * progress list, the history of court sessions, and the case detail. The three list requests pass
 * caseId directly. The detail request wraps caseId in a JSON body, the same way
 * DispositionMessageModel does. The history request matches the one in
 * DispositionHistoryTrialModel. Each call returns its own Observable, and no state is shared
 * between them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionEvolveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 处置管理-进度-model
 */
public class DispositionEvolveModel implements DispositionEvolveContract.DispositionEvolveModel {


    /**
     * Nothing is held, so this does nothing.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 案件进度列表
     */
    @Override
    public Observable<DispositionEvolveEntity> postRequestCaseProgressList(String caseId) {
        // caseId is a plain argument here and in the next two list requests.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseProgressList(caseId);
    }

    /**
     * 案件庭审进度列表
     */
    @Override
    public Observable<DispositionTrialCaseEntity> postRequestCaseTrialProgressList(String caseId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseTrialProgressList(caseId);
    }

    /**
     * 案件历史开庭进度列表
     */
    @Override
    public Observable<DispositionHisCaseEntity> postRequestCaseHistoryProgressList(String caseId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseHistoryProgressList(caseId);
    }

    /**
     * {获取案件详情}
     *
     * @param caseId 案件ID
     * @return
     */
    @Override
    public Observable<CaseDetailEntity> postRequestCaseInfoDetailed(String caseId) {
        // Only the detail request sends a JSON body, {"caseId":...}, so its endpoint expects a
        // different form than the list requests above.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseInfoDetailed(requestBody);
    }

}
