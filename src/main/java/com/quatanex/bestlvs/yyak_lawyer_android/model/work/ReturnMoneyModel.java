/*
 * Lists the payments of a case and deletes a payment, each through the Retrofit API interface, and
 * returns its Observable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReturnMoneyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReturnMoneyModel implements ReturnMoneyContract.ReturnMoneyModel {

    /**
     * caseId is passed to the API method as is, with no JSON body.
     */
    @Override
    public Observable<ReturnMoneyListEntity> postRequestPaymentGetList(String caseId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPaymentGetList(caseId);
    }

    /**
     * The delete body holds caseId, paymentId and sort. ReturnMoneyDetailModel builds the
     * identical body, so any change to the keys must be made in both.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestPaymentDel(String caseId, String paymentId, String sort) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("paymentId", paymentId);
        map.put("sort", sort);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPaymentDel(requestBody);
    }

    @Override
    public void onDestroy() {

    }
}
