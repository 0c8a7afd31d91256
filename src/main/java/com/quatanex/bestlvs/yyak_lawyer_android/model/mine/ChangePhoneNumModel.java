/*
 * Builds the two steps of rebinding a phone number as JSON posts on the default Retrofit client:
 * first a code is sent to the given mobile, then the mobile and the received code are posted
 * together. The confirm call parses its reply as CommonNoDataIntEntity, unlike the send call, so
 * the two results arrive as different types.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.mine;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.ChangePhoneNumContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataIntEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 更换绑定手机号：向新号码发送验证码，再用号码和验证码确认
 */
public class ChangePhoneNumModel extends BaseModel implements ChangePhoneNumContract.ChangePhoneNumModel {
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestSendSmsCode(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSendSmsCode(json(map));
    }

    @Override
    public Observable<CommonNoDataIntEntity> postRequestPhoneThr(String mobile, String smsCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The code goes under the key smsCode, and it belongs with the mobile used in the send
        // step.
        map.put("smsCode", smsCode);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPhoneThr(json(map));
    }
}
