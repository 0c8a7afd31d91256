/*
 * Builds the direct-login request: a JSON body holding only the mobile key, posted through the
 * fingerprint-login API call. It returns the Retrofit observable as is. No password or code is
 * part of the body.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.FingerprintLoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FinderprintLoginEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 直接登录（指纹登录、设置密码后登录）：只发送手机号
 */
public class FingerprintLoginModel extends BaseModel implements FingerprintLoginContract.FingerprintLoginModel {
    @Override
    public Observable<FinderprintLoginEntity> postRequestFingerprintLogin(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // A body for one number looks like {"mobile":"<number>"}; the media type is fixed to UTF-8
        // JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestFingerprintLogin(body);
    }
}
