/*
 * Turns the email-binding inputs into JSON request bodies and returns the Retrofit observables for
 * the two calls. The caller first asks for a code with postRequestCaseFileByEmail, then binds with
 * postRequestEmailThr using the same email and the received code. No state is kept between the two
 * calls.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.BindEmailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 绑定（修改）邮箱：向邮箱发送验证码，再用邮箱和验证码绑定
 */
public class BindEmailModel extends BaseModel implements BindEmailContract.BindEmailModel {
    @Override
    public Observable<CommonNoDataEntity> postRequestCaseFileByEmail(String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseFileByEmail(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestEmailThr(String email, String emailCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        // The server expects the code under the key emailCode, next to the same email key that the
        // first call used.
        map.put("emailCode", emailCode);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestEmailThr(json(map));
    }

    /**
     * Serialises the map with a new Gson into a UTF-8 JSON body; for example, a map holding
     * email=x gives {"email":"x"}.
     */
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }
}
