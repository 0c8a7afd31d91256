/*
 * Issues the two sifa result calls, a search by order id and a detail lookup by id, each through
 * the shared Retrofit instance. It returns the Observables unsubscribed so the presenter owns
 * threading and disposal. Nothing is kept between calls.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.JudicialFindResultContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 司法查询结果
 */
public class JudicialFindResultModel implements JudicialFindResultContract.JudicialFindResultModel {
    @Override
    public Observable<CommonListDataEntity> postRequestSiFaSearch(String orderId) {
        // The body is Gson's JSON for a one-entry map; for example, orderId "7" is sent as
        // {"orderId":"7"} with a UTF-8 JSON content type.
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , (new Gson()).toJson(params));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSiFaSearch(body);
    }

    @Override
    public Observable<JudicialDetailEntity> postRequestSifaDetail(String id) {
        // The id is handed to the API method directly, without building a request body.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSifaDetail(id);
    }

    /**
     * Empty, because there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }
}
