/*
 * Issues the home-screen requests for banners, the four totals, case types, announcements and the
 * case list. Each method gets a fresh API proxy from api() and returns its Retrofit observable.
 * Only the case list takes parameters; every other call posts the empty body from empty(). The
 * class holds no state, so the screen may run the requests in any order or in parallel.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.HomeFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeAnnouncementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeBannersEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 首页：轮播图、统计数、案件类型、公告和案件列表。Requests without parameters send "{}".
 */
public class HomerFragmentModel extends BaseModel implements HomeFragmentContract.HomeFragmentModel {
    /**
     * Creates a new API proxy from the shared Retrofit instance on every call.
     */
    private static API api() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class);
    }

    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    /**
     * An empty map serialises to "{}", so the endpoints without parameters still get a JSON body
     * rather than none.
     */
    private static RequestBody empty() {
        return json(new HashMap<>());
    }

    @Override
    public Observable<HomeBannersEntity> postRequestBanners() {
        return api().postRequestBanners(empty());
    }

    @Override
    public Observable<CommonDataEntity> postRequestAllCaseCnt() {
        return api().postRequestAllCaseCnt(empty());
    }

    @Override
    public Observable<CommonDataEntity> postRequestAllLawyerCnt() {
        return api().postRequestAllLawyerCnt(empty());
    }

    @Override
    public Observable<CommonDataEntity> postRequestAllClientCnt() {
        return api().postRequestAllClientCnt(empty());
    }

    @Override
    public Observable<CommonDataEntity> postRequestAllCaseTotalAmount() {
        return api().postRequestAllCaseTotalAmount(empty());
    }

    @Override
    public Observable<HomeCaseTypeListEntity> postRequestCaseTypeList() {
        return api().postRequestCaseTypeList(empty());
    }

    @Override
    public Observable<HomeAnnouncementEntity> postRequestAnnouncementList() {
        return api().postRequestAnnouncementList(empty());
    }

    /**
     * The case list is narrowed by region code and case type; both go as given, under the keys
     * adCode and caseType.
     */
    @Override
    public Observable<HomeCaseListEntity> postRequestHomeCaseList(String adCode, String caseType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adCode", adCode);
        map.put("caseType", caseType);
        return api().postRequestHomeCaseList(json(map));
    }
}
