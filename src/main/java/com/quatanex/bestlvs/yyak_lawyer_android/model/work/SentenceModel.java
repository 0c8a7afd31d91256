/*
 * Wraps the server endpoints for a case's sentence records: adding and editing a sentence, loading
 * its detail and images, loading the six result and rule option lists, and two lookups by caseId.
 * Every method gets the shared Retrofit from RetrofitManager, creates the API proxy and returns
 * its Observable unsubscribed. The request therefore runs only when the caller subscribes, on
 * whatever schedulers the caller picks. The add and edit calls first pack their arguments into a
 * map and send it as a JSON body, and the class keeps no state between calls.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.SentenceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SentenceDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements the contract's model side with no fields, so calls on one instance never affect each
 * other and any instance gives the same results.
 */
public class SentenceModel implements SentenceContract.SentenceModel {

    /**
     * Empty because the class holds no fields and no subscriptions; disposing a running request is
     * left to whoever subscribed to the returned Observable.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 案件详情-判决结果-添加判决结果-request:
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressSentenceAdd(String caseId, String processId, String trial, String caseNumber, String appealEndDt, String isRetrial, String supLeaseRelation,
                                                                           String supFirstCom, String firstComReason, String refereeSupRent, String refereeSupPenalty, String brokenAmount, String situation, String supDifPrice,
                                                                           String supLawyerFee, String lawyerFeeReason, String supService, String serviceReason, String provinceCode, String cityCode, String districtCode,
                                                                           String courtLevel, String sentenceDt, String refereeResult, String sentenceResult, String isAppeal, String remark, List<FileUrlBean> images) {
        // Each key becomes a JSON property name and must match what the server expects. A HashMap
        // does not keep insertion order, so the properties come out in hash order rather than in
        // the order they are put. With a default Gson, a null argument leaves its key out of the
        // JSON instead of sending null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("processId", processId);
        map.put("trial", trial);
        map.put("caseNumber", caseNumber);
        map.put("appealEndDt", appealEndDt);
        map.put("isRetrial", isRetrial);
        map.put("supLeaseRelation", supLeaseRelation);
        map.put("supFirstCom", supFirstCom);
        map.put("firstComReason", firstComReason);
        map.put("refereeSupRent", refereeSupRent);
        map.put("refereeSupPenalty", refereeSupPenalty);
        map.put("brokenAmount", brokenAmount);
        map.put("situation", situation);
        map.put("supDifPrice", supDifPrice);
        map.put("supLawyerFee", supLawyerFee);
        map.put("lawyerFeeReason", lawyerFeeReason);
        map.put("supService", supService);
        map.put("serviceReason", serviceReason);
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        map.put("districtCode", districtCode);
        map.put("courtLevel", courtLevel);
        map.put("remark", remark);
        map.put("sentenceDt", sentenceDt);
        map.put("refereeResult", refereeResult);
        map.put("sentenceResult", sentenceResult);
        map.put("isAppeal", isAppeal);
        // The list is written as a JSON array of objects built from FileUrlBean's fields; an empty
        // list is sent as [] while a null list drops the key.
        map.put("images", images);
        // The media type sets the Content-Type to JSON with UTF-8, and the string overload of
        // RequestBody.create encodes the Gson output in that charset; a new Gson is built on every
        // call.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        // Retrofit.create returns a proxy for API on each call; which URL is hit and how the body
        // is sent are set by the annotations on API's method.
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .postRequestCaseProgressSentenceAdd(body);
    }

    /**
     * 判决结果图片列表
     */
    @Override
    public Observable<LiAnImgsEntity> getRequestCaseProgressSentenceImages(String sentenceId) {
        // Passes sentenceId straight through; whether it reaches the server as a path, query or
        // form value is defined by API's annotations.
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getRequestCaseProgressSentenceImages(sentenceId);
    }

    /**
     * 判决结果详情
     */
    @Override
    public Observable<SentenceDetailEntity> getRequestCaseProgressSentenceDetail(String sentenceId) {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getRequestCaseProgressSentenceDetail(sentenceId);
    }

    /**
     * 案件详情-判决结果-编辑判决结果-shuju:
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressSentenceEdit(String caseId, String caseNumber, String appealEndDt, String isRetrial, String supLeaseRelation,
                                                                            String supFirstCom, String firstComReason, String refereeSupRent, String refereeSupPenalty,
                                                                            String brokenAmount, String situation, String supDifPrice, String supLawyerFee, String lawyerFeeReason,
                                                                            String supService, String serviceReason, String provinceCode, String cityCode, String districtCode, String courtLevel,
                                                                            String sentenceId, String sentenceDt, String refereeResult, String sentenceResult, String isAppeal, String remark, List<FileUrlBean> newImages, List<SortBean> delImages) {
        // Builds the edit payload like the add one, but without processId and trial, with
        // sentenceId added, and with the images split into two lists instead of one.
        HashMap<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("caseNumber", caseNumber);
        map.put("appealEndDt", appealEndDt);
        map.put("isRetrial", isRetrial);
        map.put("supLeaseRelation", supLeaseRelation);
        map.put("supFirstCom", supFirstCom);
        map.put("firstComReason", firstComReason);
        map.put("refereeSupRent", refereeSupRent);
        map.put("refereeSupPenalty", refereeSupPenalty);
        map.put("brokenAmount", brokenAmount);
        map.put("situation", situation);
        map.put("supDifPrice", supDifPrice);
        map.put("supLawyerFee", supLawyerFee);
        map.put("lawyerFeeReason", lawyerFeeReason);
        map.put("supService", supService);
        map.put("serviceReason", serviceReason);
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        map.put("districtCode", districtCode);
        map.put("courtLevel", courtLevel);
        map.put("sentenceId", sentenceId);
        map.put("sentenceDt", sentenceDt);
        map.put("refereeResult", refereeResult);
        map.put("sentenceResult", sentenceResult);
        map.put("remark", remark);
        map.put("isAppeal", isAppeal);
        // FileUrlBean items go under newImages and SortBean items under delImages, each as a JSON
        // array in the same body; an empty list is sent as [] and a null one drops its key.
        map.put("newImages", newImages);
        map.put("delImages", delImages);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .postRequestCaseProgressSentenceEdit(body);
    }

    /*
     * @判决结果
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getRequestRefereeResult() {
        // This and the next five getters take no arguments and all return
        // RefereeAndSentenceEntity; they differ only in which API method they call, so a caller
        // picks the list by method, not by a parameter.
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getRequestRefereeResult();
    }

    /*
     * @判决依据
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getSentenceResult() {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getSentenceResult();
    }

    /**
     * @一审判决结果
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getOneResult() {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getOneResult();
    }

    /**
     * @一审判决依据
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getOneRule() {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getOneRule();
    }

    /**
     * @二审判决结果
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getTwoResult() {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getTwoResult();
    }

    /**
     * @二审判决依据
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getTwoRule() {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .getTwoRule();
    }

    /**
     * Sends caseId to API's postRequestPCDList and returns its PCLEntity stream unchanged; as with
     * every method here, nothing is sent until subscription.
     */
    @Override
    public Observable<PCLEntity> postRequestPCDList(String caseId) {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .postRequestPCDList(caseId);
    }

    /**
     * Same pattern as the previous method for the jurisdiction list: caseId in, GuanXiaDiEntity
     * Observable out.
     */
    @Override
    public Observable<GuanXiaDiEntity> postRequestJurisdictionList(String caseId) {
        return RetrofitManager.getInstance()
                .getRetrofit()
                .create(API.class)
                .postRequestJurisdictionList(caseId);
    }

}
