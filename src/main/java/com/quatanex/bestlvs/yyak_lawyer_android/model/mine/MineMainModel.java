/*
 * Sends the user's choice about receiving push SMS to the server over the shared Retrofit API,
 * with the request deferred until the returned Observable is subscribed.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.mine;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.MineMainContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MineMainModel implements MineMainContract.MineMainModel {
    @Override
    public Observable<CommonDataEntity> getRequestacceptPushSmsForApp(String isAcceptPushSms) {
        // The flag is passed through as a string rather than a boolean, so whatever text the
        // caller gives appears as a JSON string value. Despite its get prefix, the endpoint
        // receives this flag in a JSON request body.
        HashMap<String, String> map = new HashMap<>();
        map.put("isAcceptPushSms", isAcceptPushSms);
        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestacceptPushSmsForApp(userInfo);
    }

    @Override
    public void onDestroy() {

    }
}
