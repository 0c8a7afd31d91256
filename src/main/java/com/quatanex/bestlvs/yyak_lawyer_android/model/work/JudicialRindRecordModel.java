/*
 * Fetches the current user's sifa query records, optionally filtered by a cond string. The request
 * body is built with org.json's JSONObject rather than Gson, and the Retrofit Observable is
 * returned unsubscribed.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.JudicialFindRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialFindRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 司法查询记录
 */
public class JudicialRindRecordModel implements JudicialFindRecordContract.JudicialFindRecordModel {


    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<JudicialFindRecordEntity> postRequestsifaResultListByUser(String cond) {
        HashMap<String, Object> params = new HashMap<>();
        // Both null and "" leave the map empty, so the body is then {} and carries no cond key at
        // all.
        if(!TextUtils.isEmpty(cond)) {
            params.put("cond", cond);
        }
        // The JSONObject is built from the map, so only entries put above reach the server.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , (new JSONObject(params)).toString());
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestsifaResultListByUser(body);
    }
}
