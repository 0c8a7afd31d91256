/*
 * Forms the two SMS-login requests as JSON bodies. postSendVerifyCodeLogin asks for a code for the
 * mobile and returns a BaseDataEntity. postVerifyLogin then sends the same mobile with the code
 * and returns the LoginEntity. The class keeps no state, so the caller must carry the mobile from
 * the first step to the second.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.LoginVerifyCodeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 短信验证码登录：先发送验证码，再用手机号和验证码登录
 */
public class LoginVerifyCodeModel extends BaseModel implements LoginVerifyCodeContract.LoginVerifyCodeModel {
    @Override
    public Observable<LoginEntity> postVerifyLogin(String mobile, String smsCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The key is smsCode, the same key the password-recovery check uses.
        map.put("smsCode", smsCode);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestVerifyLogin(json(map));
    }

    @Override
    public Observable<BaseDataEntity> postSendVerifyCodeLogin(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postSendVerifyCodeLogin(json(map));
    }

    /**
     * Serialises the map with a new Gson into a UTF-8 JSON body.
     */
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }
}
