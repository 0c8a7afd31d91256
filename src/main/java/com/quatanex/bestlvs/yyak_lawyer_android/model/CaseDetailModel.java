/*
 * Wraps every case-detail request as a JSON body and returns the Retrofit observable for it. Each
 * call gets a fresh API proxy from api() and a body from one of three helpers. caseIdBody serves
 * the detail, risk-rating, indictment-count, indictment and email calls. applyBody is shared by
 * apply and cancel-apply so the two always send the same keys. The class keeps no state, so its
 * calls can come in any order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CaseDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 案件详情：详情、关注、申请/取消申请、风险等级、起诉状和案件材料邮件。
 * Parameters are named in the order CaseDetailPresenter passes them.
 */
public class CaseDetailModel extends BaseModel implements CaseDetailContract.CaseDetailModel {
    /**
     * Asks the shared Retrofit instance for a new API proxy on each call instead of keeping one in
     * a field.
     */
    private static API api() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class);
    }

    /**
     * Builds a UTF-8 JSON body from the map with a new Gson each time.
     */
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    /**
     * Body with the single key caseId; for case 42 it is {"caseId":"42"}.
     */
    private static RequestBody caseIdBody(String caseId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("caseId", caseId);
        return json(map);
    }

    /**
     * Body with the keys applyType, caseId and caseNo. Apply and cancel both use it, so a key
     * change here affects both calls.
     */
    private static RequestBody applyBody(String applyType, String caseId, String caseNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("applyType", applyType);
        map.put("caseId", caseId);
        map.put("caseNo", caseNo);
        return json(map);
    }

    @Override
    public Observable<CaseDetailEntity> postRequestCaseInfoDetailed(String caseId) {
        return api().postRequestCaseInfoDetailed(caseIdBody(caseId));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestAcctionCaseInfo(String attentionType, String caseId) {
        // attentionType and caseId go as given; the code does not decide here whether the case is
        // followed or unfollowed.
        HashMap<String, String> map = new HashMap<>();
        map.put("attentionType", attentionType);
        map.put("caseId", caseId);
        return api().postRequestAcctionCaseInfo(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestApplyForCase(String applyType, String caseId, String caseNo) {
        return api().postRequestApplyForCase(applyBody(applyType, caseId, caseNo));
    }

    /**
     * Sends exactly the same body as postRequestApplyForCase; only the endpoint differs.
     */
    @Override
    public Observable<CommonNoDataEntity> postRequestCancelApplyForCase(String applyType, String caseId, String caseNo) {
        return api().postRequestCancelApplyForCase(applyBody(applyType, caseId, caseNo));
    }

    @Override
    public Observable<CaseImageEntity> postRequestRiskRatingView(String caseId) {
        return api().postRequestRiskRatingView(caseIdBody(caseId));
    }

    /**
     * Despite the get prefix, this sends the same caseId JSON body as the other calls.
     */
    @Override
    public Observable<CommonDataEntity> getHaveIndictmentCnt(String caseId) {
        return api().getHaveIndictmentCnt(caseIdBody(caseId));
    }

    @Override
    public Observable<CommonDataEntity> postRequestIndictmentInfo(String caseId) {
        return api().postRequestIndictmentInfo(caseIdBody(caseId));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestSendCaseFileByEmail(String caseId) {
        return api().postRequestSendCaseFileByEmail(caseIdBody(caseId));
    }
}
