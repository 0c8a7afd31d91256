/*
 * Sends contract signing decisions to the server. Each method packs its arguments into a small
 * JSON object, wraps it in a UTF-8 JSON request body and passes it to the matching API endpoint on
 * the shared Retrofit instance. Nothing is sent until a caller subscribes to the returned
 * Observable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.common;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.ContractSigningContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ContractSigningModel implements ContractSigningContract.ContractSigningModel {


    @Override
    public Observable<CommonNoDataEntity> postRequestContractContractSigning(String contractId, String officeId) {
        // Keys must match the JSON field names the endpoint reads, and both values are sent as
        // strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("contractId", contractId);
        map.put("officeId", officeId);

        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestContractContractSigning(userInfo);
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestContractRefuse(String contractId, String officeId, String remark) {
        HashMap<String, String> map = new HashMap<>();
        map.put("contractId", contractId);
        map.put("officeId", officeId);
        // A refusal differs from a signing only by this extra remark field.
        map.put("remark", remark);

        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestContractRefuse(userInfo);

    }

    @Override
    public void onDestroy() {

    }
}
