/*
 * Fetches the full details of one case for the disposition information screen. The case id is
 * wrapped in a JSON body and posted through the API service, which is the same request
 * DispositionEvolveModel makes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionMessageContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 处置管理-信息-model
 */
public class DispositionMessageModel implements DispositionMessageContract.DispositionMessageModel {
    @Override
    public void onDestroy() {

    }

    /**
     * {获取案件详情}
     *
     * @param caseId 案件ID
     * @return
     */
    @Override
    public Observable<CaseDetailEntity> postRequestCaseInfoDetailed(String caseId) {
        // The body is {"caseId":...}; Gson omits a null caseId, leaving {}.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseInfoDetailed(requestBody);

    }

}
