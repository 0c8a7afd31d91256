/*
 * Wraps three case requests on the default Retrofit client. The contract lookup passes the case id
 * straight to the API. The other two calls post the caller's string map serialised to JSON. The
 * helpers api() and json() build a new service and body on every call, so nothing is cached
 * between requests.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TrustAgreementContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseLockedEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.TrustAgreementEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 委托协议：合同信息、拒绝自动分配、锁案。The maps from the screen are sent as JSON unchanged.
 */
public class TrustAgreementModel extends BaseModel implements TrustAgreementContract.TrustAgreementModel {
    private static API api() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class);
    }

    /**
     * Keys and values go out unchanged, so a one-entry map becomes a one-field JSON object of
     * string values. An empty map sends {}.
     */
    private static RequestBody json(HashMap<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @Override
    public Observable<TrustAgreementEntity> getContractInfo(String caseId) {
        return api().getContractInfo(caseId);
    }

    @Override
    public Observable<TrustAgreementEntity> rejectAutoAssign(HashMap<String, String> hashMap) {
        return api().rejectAutoAssign(json(hashMap));
    }

    @Override
    public Observable<CaseLockedEntity> caseLocked(HashMap<String, String> hashMap) {
        return api().caseLocked(json(hashMap));
    }
}
