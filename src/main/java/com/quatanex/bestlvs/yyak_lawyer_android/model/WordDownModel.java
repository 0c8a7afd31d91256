/*
 * Requests the file for a case by posting a one-key JSON body and returns the raw ResponseBody
 * Observable, leaving the caller to read the bytes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WordDownContract;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WordDownModel implements WordDownContract.WordDownModel {
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<ResponseBody> downWordFile(String caseId) {
        // caseId is put in without an emptiness check, unlike the optional filters in the search
        // models.
        HashMap<String,Object> params= new HashMap<>();
        params.put("caseId",caseId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        return RetrofitManager.getInstance().getRetrofit().create(API.class).downWordFile(body);
    }
}
