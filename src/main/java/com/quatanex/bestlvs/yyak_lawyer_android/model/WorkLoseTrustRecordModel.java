/*
 * Posts a query keyed by an optional cond string, serialized as a JSON body, and returns the API's
 * Observable as is.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import android.text.TextUtils;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkLoseTrustFindRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustRecordEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class WorkLoseTrustRecordModel implements WorkLoseTrustFindRecordContract.WorkLoseTrustFindRecordModel {
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<LoseTrustRecordEntity> postRequestResultListByUser(String cond) {
        HashMap<String,Object> params= new HashMap<>();
        // When cond is null or "", the map stays empty and the body sent is the JSON text {}.
        // Otherwise the body holds the single key cond.
        if (!TextUtils.isEmpty(cond)) {
            params.put("cond",cond);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestResultListByUser(body);
    }
}
