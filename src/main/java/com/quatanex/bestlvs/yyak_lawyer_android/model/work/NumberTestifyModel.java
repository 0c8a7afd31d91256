/*
 * Sends registration, update, SMS-code and info requests through the Retrofit API interface and
 * returns that interface's Observables. Registration and update post the same ten keys as a UTF-8
 * JSON object, and update adds an id. The SMS request posts only a mobile number, and the info
 * request has no body. No state is kept, so every call builds a fresh map and service proxy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.NumberTestifyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.NumberTestifyDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NumberTestifyModel implements NumberTestifyContract.NumberTestifyModel {

    /**
     * Every argument is put in as given, with no checks. A null value leaves its key out of the
     * JSON, since Gson skips nulls by default, while an empty string is sent as "".
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestEntpReg(String name, String certificate, String address, String officePresident, String opName, String opIdNumber, String opTel, String captcha, String fileUrl, String signetFileName) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("certificate", certificate);
        map.put("address", address);
        map.put("officePresident", officePresident);
        map.put("opName", opName);
        map.put("opIdNumber", opIdNumber);
        map.put("opTel", opTel);
        map.put("captcha", captcha);
        map.put("fileUrl", fileUrl);
        map.put("signetFileName", signetFileName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestEntpReg(requestBody);
    }

    /**
     * The body is a one-key object whose only field is mobile.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestSendCertSmsCode(String mobile) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSendCertSmsCode(requestBody);
    }

    /**
     * Sends the same payload as postRequestEntpReg plus id, so any key renamed there must also be
     * renamed here.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestEntpUpdata(String id, String name, String certificate, String address, String officePresident, String opName, String opIdNumber, String opTel, String captcha, String fileUrl, String signetFileName) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("certificate", certificate);
        map.put("address", address);
        map.put("officePresident", officePresident);
        map.put("opName", opName);
        map.put("opIdNumber", opIdNumber);
        map.put("opTel", opTel);
        map.put("captcha", captcha);
        map.put("fileUrl", fileUrl);
        map.put("signetFileName", signetFileName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestEntpUpdata(requestBody);
    }

    /**
     * Takes no arguments and sends no body; the API method alone decides what is fetched.
     */
    @Override
    public Observable<NumberTestifyDetailEntity> postRequestEntpInfo() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestEntpInfo();
    }

    @Override
    public void onDestroy() {

    }
}
