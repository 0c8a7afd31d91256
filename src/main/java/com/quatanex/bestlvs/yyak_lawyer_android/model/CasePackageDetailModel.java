/*
 * Sends case-package requests through the shared Retrofit client and returns each response as an
 * RxJava Observable. The detail lookup passes its id straight to the API method, while the three
 * POSTs put their string arguments into a HashMap and send it as a JSON body. Nothing is cached or
 * held between calls, so each call creates a fresh API proxy and request.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CasePackageDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CasePackageDetailModel implements CasePackageDetailContract.CasePackageDetailModel {

    @Override
    public Observable<CasePackageDetailEntity> getRequestCasePackageInfoDetail(String casePackageId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCasePackageInfoDetail(casePackageId);
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestCasePackageInfo(String attentionType, String casePackageId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("attentionType", attentionType);
        map.put("casePackageId", casePackageId);
        // Gson skips null map values by default, so a null argument drops its key from the JSON
        // instead of sending null.
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCasePackageInfo(requestBody);
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestApplyForCasePackage(String applyType, String casePackageId, String casePackageNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("applyType", applyType);
        map.put("casePackageId", casePackageId);
        map.put("casePackageNo", casePackageNo);
        // The body carries three keys, for example
        // {"applyType":"1","casePackageId":"9","casePackageNo":"A7"}, in no guaranteed order.
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestApplyForCasePackage(requestBody);
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestCancelApplyForCasePackage(String applyType, String casePackageId, String casePackageNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("applyType", applyType);
        map.put("casePackageId", casePackageId);
        map.put("casePackageNo", casePackageNo);
        // Builds the same three-key body as the apply request; only the API method called differs.
        okhttp3.RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCancelApplyForCasePackage(requestBody);
    }

    /**
     * The class has no fields, so there is nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
