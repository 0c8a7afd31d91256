/*
 * Fetches court levels and case counts with no arguments, and posts a reference-case search built
 * from a condition entity, each through the Retrofit API interface.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReferenceCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseConditionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCountForCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReferenceCaseModel implements ReferenceCaseContract.ReferenceCaseModel {


    @Override
    public Observable<CourtLevelListEntity> getCourtLevel() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getCourtLevel();
    }

    /**
     * Gson serializes the whole condition entity, so its fields define the JSON keys and any null
     * field is left out of the body.
     */
    @Override
    public Observable<ReferenceCaseListEntity> postReferenceCaseList(ReferenceCaseConditionEntity entity) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(entity));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postReferenceCaseList(requestBody);
    }

    /**
     * Sends no body or filter, so no search condition is passed from here.
     */
    @Override
    public Observable<ReferenceCountForCaseEntity> postReferenceCountForCase() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postReferenceCountForCase();
    }

    @Override
    public void onDestroy() {

    }
}
