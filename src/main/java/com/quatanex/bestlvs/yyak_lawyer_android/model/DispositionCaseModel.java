/*
 * Builds the two network calls for disposition cases. postRequestPublishedCaseSearchCase posts a
 * paged search as a JSON body. getRequestCnt is issued with no parameters. Both create the API
 * proxy from the Retrofit obtained through RetrofitManager and hand the resulting Observable back
 * to the caller unchanged.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.DispositionCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DispositionCaseModel implements DispositionCaseContract.DispositionCaseModel {
    /**
     * The class keeps no fields, so there is nothing to clear here.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<DispositionCaseEntity> postRequestPublishedCaseSearchCase(int size, int current, String caseStaus, String nameOrNo, String lawStatus) {
        // size, current and caseStaus are put in unconditionally, as given. The two text filters
        // are added only when TextUtils.isEmpty is false, that is, when they are neither null nor
        // "".
        HashMap<String,Object> params= new HashMap<>();
        params.put("size",size);
        params.put("current",current);
        params.put("caseStaus",caseStaus);
        if (!TextUtils.isEmpty(nameOrNo)) {
            params.put("nameOrNo",nameOrNo);
        }
        if(!TextUtils.isEmpty(lawStatus)) {
            params.put("lawStatus",lawStatus);
        }
        // Gson turns the map into JSON. For example, size 10, current 1, caseStaus "2" and
        // nameOrNo "abc" give a body with those four keys and no lawStatus. HashMap order means
        // the key order in the text is not fixed.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(params));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPublishedCaseSearchCase(body);
    }

    @Override
    public Observable<DispositionCaseNumberEntity> getRequestCnt() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCnt();
    }
}
