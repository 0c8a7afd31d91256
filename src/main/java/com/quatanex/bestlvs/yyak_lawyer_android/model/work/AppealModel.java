/*
 * Sends a case's appeal progress records to the server and reads them back: create one, list its
 * images, load its details and save an edit. The create and edit calls build a Gson-serialized
 * JSON body from a map, while the read calls pass the appeal id through. All calls go through the
 * API interface from the shared Retrofit instance and return unsubscribed Observables. The model
 * has no fields.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AppealContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AppealEntity;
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

public class AppealModel implements AppealContract.AppealModel {
    /**
     * Creates an appeal record tied to a case, process and trial. remark is put in as given, so a
     * null remark drops its key from the JSON, because Gson skips null values by default, unlike
     * the session model, which sends "".
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressAppealAdd(String caseId, String processId, String trial, String expressDt,
                                                                         String expressNo, String executeDt, String remark, List<FileUrlBean> images) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("processId", processId);
        map.put("trial", trial);
        map.put("expressDt", expressDt);
        map.put("expressNo", expressNo);
        map.put("executeDt", executeDt);
        map.put("images", images);
        map.put("remark", remark);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCaseProgressAppealAdd(requestBody);
    }

    /**
     * Loads the images stored against one appeal id.
     */
    @Override
    public Observable<LiAnImgsEntity> getRequestCaseProgressAppealImages(String appealId) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCaseProgressAppealImages(appealId);
    }

    /**
     * Loads one appeal's fields to fill in the edit form.
     */
    @Override
    public Observable<AppealEntity> getRequestCaseProgressAppealDetail(String appealId) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCaseProgressAppealDetail(appealId);
    }

    /**
     * Saves an edit. processId and trial are not sent, so the edit identifies the record by caseId
     * and appealId. Images are split into newImages to add and delImages SortBean entries to
     * remove.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressAppealEdit(String caseId, String expressDt, String expressNo,
                                                                          String appealId, String executeDt, String remark,
                                                                          List<FileUrlBean> newImages, List<SortBean> delImages) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("expressDt", expressDt);
        map.put("expressNo", expressNo);
        map.put("appealId", appealId);
        map.put("executeDt", executeDt);
        map.put("newImages", newImages);
        map.put("delImages", delImages);
        map.put("remark", remark);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCaseProgressAppealEdit(requestBody);
    }

    /**
     * There is nothing to release, because no state is held.
     */
    @Override
    public void onDestroy() {

    }
}
