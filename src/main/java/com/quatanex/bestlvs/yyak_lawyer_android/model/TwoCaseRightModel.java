/*
 * Builds the paged case package search request the same way as the case search. Page size, page
 * number and the non-empty filters go into a map, and org.json serializes it. The API proxy from
 * RetrofitManager's Retrofit posts the body and returns its Observable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import android.text.TextUtils;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TwoCaseRightContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TwoCaseRightModel implements TwoCaseRightContract.TwoCaseRightModel {
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<CasePackageEntity> postRequestSearchCasePackage(int size, int current, String provinceCode, String cityCode, String districtCode, String applyStaus, String amountFm, String amountTo, String sortingType, String nameOrNo) {
        // Only size and current are unconditional. provinceCode, cityCode, districtCode, amountFm,
        // amountTo, sortingType and nameOrNo are each skipped when null or empty.
        HashMap<String,Object> params= new HashMap<>();
        params.put("size",size);
        params.put("current",current);
        if (!TextUtils.isEmpty(provinceCode)) {
            params.put("provinceCode",provinceCode);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            params.put("cityCode",cityCode);
        }
        if (!TextUtils.isEmpty(districtCode)) {
            params.put("districtCode",districtCode);
        }
        if (!TextUtils.isEmpty(amountFm)) {
            params.put("amountFm",amountFm);
        }
        if (!TextUtils.isEmpty(amountTo)) {
            params.put("amountTo",amountTo);
        }
        if (!TextUtils.isEmpty(sortingType)) {
            params.put("sortingType",sortingType);
        }
        if (!TextUtils.isEmpty(nameOrNo)) {
            params.put("nameOrNo",nameOrNo);
        }

        // With size 10, current 2 and only nameOrNo "x" set, the posted text is a JSON object
        // holding exactly those three keys, in no fixed order.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSearchCasePackage(body);

    }
}
