/*
 * Builds the paged case search request. The page size and number go into a map along with each
 * filter that is not empty. That map is serialized with org.json into a JSON body and posted
 * through the API proxy created from RetrofitManager's Retrofit. The returned Observable is passed
 * back as is.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import android.text.TextUtils;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TwoCaseLeftContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TwoCaseLeftModel implements TwoCaseLeftContract.TwoCaseLeftModel {
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<CasePondCaseListEntity> postRequestSearchCase(int size, int current, String provinceCode, String cityCode, String districtCode, String caseType1, String caseType2, String applyStaus, String amountFm, String amountTo, String sortingType, String nameOrNo) {
        // size and current are always sent. Every other filter is added only when
        // TextUtils.isEmpty is false, so a null or "" filter is left out of the body rather than
        // sent blank.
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
        if (!TextUtils.isEmpty(caseType1)) {
            params.put("caseType1",caseType1);
        }
        if (!TextUtils.isEmpty(caseType2)) {
            params.put("caseType2",caseType2);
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
        // For example, size 20, current 1 and provinceCode "p1", with all other filters null,
        // yield a JSON object with just those three keys.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSearchCase(body);
    }
}
