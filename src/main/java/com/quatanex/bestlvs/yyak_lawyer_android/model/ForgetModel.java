/*
 * Forms the two password-recovery requests as JSON bodies and returns their Retrofit observables.
 * The caller first requests an SMS code for the mobile number, then submits the number and the
 * code for checking. The class keeps nothing between the two steps, so the same mobile must be
 * passed both times.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.ForgetContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 找回密码：发送短信验证码，再校验验证码
 */
public class ForgetModel extends BaseModel implements ForgetContract.ForgetModel {
    @Override
    public Observable<CommonNoDataEntity> postRequestSendPwdSmsCode(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSendPwdSmsCode(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestVerifyModifyPwdCode(String mobile, String verifyCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The parameter is called verifyCode, but the server receives it under the key smsCode.
        map.put("smsCode", verifyCode);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestVerifyModifyPwdCode(json(map));
    }

    /**
     * Serialises the map with a new Gson into a UTF-8 JSON body.
     */
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }
}
