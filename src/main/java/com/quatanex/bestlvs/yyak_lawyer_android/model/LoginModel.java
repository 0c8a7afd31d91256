/*
 * Builds the password-login request: mobile and pwd go into a JSON body, which is posted through
 * the API's postRequesterLogin. The password goes into the body as passed in; this class does not
 * transform it. It returns the Retrofit observable as is.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.LoginContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 密码登录：手机号和密码以 JSON 发送
 */
public class LoginModel extends BaseModel implements LoginContract.LoginModel {
    @Override
    public Observable<LoginEntity> postLogin(String mobile, String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("pwd", pwd);
        // For example, the body reads {"mobile":"<number>","pwd":"<password>"}; HashMap does not
        // fix the order of the keys.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequesterLogin(body);
    }
}
