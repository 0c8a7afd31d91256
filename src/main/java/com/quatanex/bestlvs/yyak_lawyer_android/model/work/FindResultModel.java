/*
 * Builds the two network calls behind the shixin result screen and returns their RxJava
 * Observables without subscribing, so the caller chooses threads and subscribes. Each call takes
 * the shared Retrofit from the RetrofitManager singleton and creates the API interface anew. The
 * class has no fields, so the calls can come in any order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.FindResultContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 失信查询结果
 */
public class FindResultModel implements FindResultContract.FindResultModel {
    @Override
    public Observable<CommonListDataEntity> postRequestShixinSearchr(String orderId) {
        // The body is a one-key JSON object serialised by Gson and sent as UTF-8 JSON; for
        // example, orderId "42" becomes {"orderId":"42"}.
        HashMap<String,Object> params = new HashMap<>();
        params.put("orderId",orderId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , (new Gson()).toJson(params));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestShixinSearchr(body);
    }

    @Override
    public Observable<FindResultEntity> postRequestShixinDetail(String id) {

        // The id is passed to the API method as it is, with no JSON body built here.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestShixinDetail(id);
    }

    @Override
    public void onDestroy() {

    }
}
