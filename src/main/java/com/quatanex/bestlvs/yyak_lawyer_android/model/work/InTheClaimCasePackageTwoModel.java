/*
 * Sends the case-package requests for the claim screen: one pages through the packages being
 * claimed, and one cancels an application for a package. Each method packs its arguments into a
 * Gson-serialised JSON body and returns the Retrofit Observable unsubscribed. The model keeps no
 * state between calls.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.InTheClaimCasePackageTwoContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我投标的案件包
 */
public class InTheClaimCasePackageTwoModel implements InTheClaimCasePackageTwoContract.InTheClaimCasePackageTwoModel {


    /**
     * Nothing to release, because the model holds no subscriptions or fields.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<CasePackageEntity> postRequestShowMyCasePackageClaiming(String size, String current) {
        // size and current are Strings, so the JSON carries them quoted; for example, size "10"
        // and current "1" go out as string values, not numbers.
        HashMap<String,Object> map = new HashMap<>();
        map.put("size",size);
        map.put("current",current);
        RequestBody requestBody =   RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new Gson()).toJson(map) );
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestShowMyCasePackageClaiming(requestBody);
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestCancelApplyForCasePackage(String applyType, String caseId, String orderNo) {
        // The server receives the keys casePackageId and casePackageNo, not the parameter names.
        // caseId is stored under casePackageId and orderNo under casePackageNo, so swapping the
        // arguments sends the wrong identifiers.
        HashMap<String,Object> map = new HashMap<>();
        map.put("applyType",applyType);
        map.put("casePackageId",caseId);
        map.put("casePackageNo",orderNo);
        RequestBody body =   RequestBody.create(MediaType.parse("application/json; charset=utf-8"),(new Gson()).toJson(map) );
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCancelApplyForCasePackage(body);
    }
}
