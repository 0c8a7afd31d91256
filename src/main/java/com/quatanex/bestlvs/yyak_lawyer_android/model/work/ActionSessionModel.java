/*
 * Sends a case's court-session records to the server and reads them back, as the model side of
 * ActionSessionContract. The add and edit methods copy their arguments into a map under fixed JSON
 * keys, turn it into a UTF-8 JSON request body with Gson, and pass that body to the matching API
 * method. The images and detail methods pass the session id straight through. Each call builds an
 * API proxy from the Retrofit instance that RetrofitManager holds and returns the Observable
 * without subscribing to it, so the caller decides when the request runs. The class has no fields,
 * so calls share no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ActionSessionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ActionSessionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ActionSessionModel implements ActionSessionContract.ActionSessionModel {
    /**
     * Creates a session record. trial and every is* flag arrive as strings and go out as JSON
     * strings rather than booleans, so the caller's spelling of each value reaches the server
     * unchanged. Gson turns images into a JSON array of FileUrlBean objects. With its default
     * settings, Gson leaves out any map entry whose value is null, so a null argument drops its
     * key from the body.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressSessionAdd(String caseId, String sessionDt,
                                                                          String processId, String trial, String isSession,
                                                                          String isInCourt, String isEmployLawyer, String isApproval,
                                                                          String isSupplement, String isAgain, String isReceive,
                                                                          String isPayment, String isSign, String isDifficult,
                                                                          String noSessionRemark, String remark, List<FileUrlBean> images) {
        // The map is a HashMap, so the order of fields in the JSON is not fixed. Only the key
        // names carry meaning.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("sessionDt", sessionDt);
        map.put("processId", processId);
        map.put("trial", trial);
        map.put("isSession", isSession);
        map.put("isInCourt", isInCourt);
        map.put("isEmployLawyer", isEmployLawyer);
        map.put("isApproval", isApproval);
        map.put("isSupplement", isSupplement);
        map.put("isAgain", isAgain);
        map.put("isReceive", isReceive);
        map.put("isPayment", isPayment);
        map.put("isSign", isSign);
        map.put("isDifficult", isDifficult);
        map.put("noSessionRemark", noSessionRemark);
        map.put("images", images);
        // remark is the one field that is never left out. Null and "" both become "", so the JSON
        // always has a remark key. Without this step, Gson's default handling of nulls would drop
        // the key for a null remark.
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }else {
            map.put("remark", "");
        }
        // The media type string gives the body a JSON content type and a UTF-8 charset, and the
        // Gson output is encoded with that charset.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        // A new API proxy is made on every call. Because the Observable is returned unsubscribed,
        // building the body here does not send anything yet.
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCaseProgressSessionAdd(requestBody);
    }

    /**
     * Asks for the images attached to one session. The id is passed through unchecked.
     */
    @Override
    public Observable<LiAnImgsEntity> getRequestCaseProgressSessionImages(String sessionId) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCaseProgressSessionImages(sessionId);
    }

    /**
     * Asks for the stored fields of one session, used to fill in the form before an edit.
     */
    @Override
    public Observable<ActionSessionEntity> getRequestCaseProgressSessionDetail(String sessionId) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCaseProgressSessionDetail(sessionId);
    }

    /**
     * Edits an existing session. The body carries sessionId in place of processId and trial.
     * Images are split into newImages to attach and delImages, given as SortBean entries, to
     * remove, so only the change is sent and not the full image list.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressSessionEdit(String caseId, String sessionId,
                                                                           String sessionDt, String isSession, String isInCourt,
                                                                           String isEmployLawyer, String isApproval, String isSupplement,
                                                                           String isAgain, String isReceive, String isPayment,
                                                                           String isSign, String isDifficult, String noSessionRemark,
                                                                           String remark, List<FileUrlBean> newImages,
                                                                           List<SortBean> delImages) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("sessionId", sessionId);
        map.put("sessionDt", sessionDt);
        map.put("isSession", isSession);
        map.put("isInCourt", isInCourt);
        map.put("isEmployLawyer", isEmployLawyer);
        map.put("isApproval", isApproval);
        map.put("isSupplement", isSupplement);
        map.put("isAgain", isAgain);
        map.put("isReceive", isReceive);
        map.put("isPayment", isPayment);
        map.put("isSign", isSign);
        map.put("isDifficult", isDifficult);
        map.put("noSessionRemark", noSessionRemark);
        map.put("newImages", newImages);
        map.put("delImages", delImages);
        // Follows the same rule as the add call: an empty or null remark is sent as "" so the key
        // is always present.
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }else {
            map.put("remark", "");
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCaseProgressSessionEdit(requestBody);
    }

    /**
     * There is nothing to release, because the model holds no subscriptions or other state.
     */
    @Override
    public void onDestroy() {

    }
}
