/*
 * Sends the new-password request as a JSON body of mobile, pwd and yesPwd on the default Retrofit
 * client. The login requests are inherited from FingerprintLoginModel, so the same object can log
 * in right after the password is set.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.SetPasswordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 设置（重置）密码；之后的直接登录沿用 FingerprintLoginModel 的请求
 */
public class SetPasswordModel extends FingerprintLoginModel implements SetPasswordContract.SetPasswordModel {
    /**
     * The presenter passes the view's password second and its confirmation third.
     */
    @Override
    public Observable<CommonNoDataEntity> postSetPwd(String mobile, String pwd, String yesPwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("pwd", pwd);
        // Nothing here compares pwd with yesPwd; both go to the server exactly as given.
        map.put("yesPwd", yesPwd);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postSetPwd(body);
    }
}
