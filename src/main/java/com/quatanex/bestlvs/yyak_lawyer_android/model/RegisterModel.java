/*
 * Builds the two registration requests. Each method puts its arguments into a string map, turns it
 * into a JSON body with Gson and returns the API call on the default Retrofit client as an
 * Observable. Sending the SMS needs only the mobile. Registering sends the mobile together with
 * the received code, so the SMS call has to come first.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.RegisterContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 注册：发送注册短信，再用手机号和验证码注册
 */
public class RegisterModel extends BaseModel implements RegisterContract.RegisterModel {
    @Override
    public Observable<CommonNoDataEntity> postSendMessage(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postSendMessage(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRegisterRequest(String mobile, String verify) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The code goes out under the key smsCode, not verify, so the body is an object with the
        // keys mobile and smsCode.
        map.put("smsCode", verify);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRegisterRequest(json(map));
    }

    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }
}
