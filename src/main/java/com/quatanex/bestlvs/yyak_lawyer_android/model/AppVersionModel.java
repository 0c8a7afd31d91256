/*
 * Builds app-version and rule-version requests on the shared Retrofit client and returns each as
 * an RxJava Observable for the caller to subscribe to. The two POST methods serialize their
 * parameters into a JSON body; getRuleVersion sends none.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.BaseResult;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.AppVersionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AppVersionModel implements AppVersionContract.AppVersionModel {

    @Override
    public Observable<VerMessageEntity> postRequestAppver(String appType, String ver) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appType", appType);
        map.put("ver", ver);
        // Gson writes the map as a flat JSON object such as {"appType":"1","ver":"2.0"}; HashMap
        // key order is not guaranteed.
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestAppver(requestBody);
    }

    @Override
    public Observable<RuleVersionEntity> getRuleVersion() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRuleVersion();
    }

    @Override
    public Observable<BaseResult> ruleVersion(HashMap<String, String> map) {
        // Whatever keys the caller placed in map are sent unchanged, with no checks here.
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).ruleVersion(requestBody);
    }

    /**
     * The class has no fields, so there is nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
