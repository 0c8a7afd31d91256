/*
 * Backs the screen for adding and editing a case's execution (enforcement) record. It reads the
 * option lists for execution phase and execution situation, the debtors of the case, and an
 * existing record's details and images. It then posts either a new record or an edit. Add and edit
 * build almost the same JSON map. The edit adds executeId and replaces the single image list with
 * separate lists of new and deleted images. The class keeps no state, so the caller gathers every
 * field before calling.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ExecuteContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ExecuteDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 执行-Model
 */
public class ExecuteModel implements ExecuteContract.ExecuteModel {
    /**
     * No resources are held, so this is empty.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 新增执行
     *
     * @param caseId         案件id
     * @param caseNumber     执行案号
     * @param sealDt         执行立案日期
     * @param applyRent      申请执行标的
     * @param applyPenalty   申请标的附加
     * @param situation      执行情况
     * @param court          执行法院
     * @param heightLimit    限高
     * @param executeDt      执行回款日期
     * @param executePhase   执行阶段
     * @param remark         备注
     * @param indictees      被执行人
     * @param executeImage 执行文书照片
     * @return
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressExecuteAdd(String caseId, String caseNumber, String sealDt, String applyRent, String applyPenalty,
                                                                          String situation, String court, String[] heightLimit, String executeDt, String executePhase, String remark,
                                                                          String[] indictees, List<FileUrlBean> executeImage) {
        // Each argument maps to a key of the same name, except executeImage, which goes out as
        // images. Gson omits null values by default, so any field left null is absent from the
        // body rather than sent as null.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("caseNumber", caseNumber);
        map.put("sealDt", sealDt);
        map.put("applyRent", applyRent);
        map.put("applyPenalty", applyPenalty);
        map.put("situation", situation);
        map.put("court", court);
        // String arrays are written as JSON arrays; for example, {"a","b"} becomes ["a","b"], and
        // a null array drops the key.
        map.put("heightLimit", heightLimit);
        map.put("executeDt", executeDt);
        map.put("executePhase", executePhase);
        map.put("indictees", indictees);
        // The add request sends its photos under images, whereas the edit request uses newImages
        // and delImages.
        map.put("images", executeImage);
        map.put("remark", remark);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseProgressExecuteAdd(requestBody);
    }

    /**
     * 执行阶段
     *
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getExecutePhase() {
        // The phase and situation lists take no arguments and are both parsed as
        // RefereeAndSentenceEntity.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getExecutePhase();
    }

    /**
     * 执行情况
     *
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getExecuteSituation() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getExecuteSituation();
    }

    /**
     * 获取案件被执行人
     *
     * @param caseId 案件id
     * @return
     */
    @Override
    public Observable<RefereeAndSentenceEntity> postRequestGetIndictees(String caseId) {
        // This request wraps caseId in a body, {"caseId":...}, unlike the detail and image reads
        // below.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestGetIndictees(requestBody);
    }

    /**
     * 执行详情
     *
     * @param executeId 执行id
     * @return
     */
    @Override
    public Observable<ExecuteDetailEntity> getRequestCaseProgressExecuteDetail(String executeId) {
        // The record's id is a plain argument here and in the image request.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCaseProgressExecuteDetail(executeId);
    }

    /**
     * 获取执行图片
     *
     * @param executeId 执行id
     * @return
     */
    @Override
    public Observable<LiAnImgsEntity> getRequestCaseProgressExecuteImages(String executeId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCaseProgressExecuteImages(executeId);
    }


    /**
     * 编辑执行
     *
     * @param caseId         案件id
     * @param caseNumber     执行案号
     * @param sealDt         执行立案日期
     * @param applyRent      申请执行标的
     * @param applyPenalty   申请标的附加
     * @param situation      执行情况
     * @param court          执行法院
     * @param heightLimit    限高
     * @param executeId      执行ID
     * @param executeDt      执行回款日期
     * @param executePhase   执行阶段
     * @param remark         备注
     * @param indictees      被执行人
     * @param newExecuteImage 新增执行文书照片
     * @param delExecuteImage 删除执行文书照片
     * @return
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressExecuteEdit(String caseId, String caseNumber, String sealDt, String
            applyRent, String applyPenalty, String situation, String court, String[] heightLimit, String executeId, String executeDt,
                                                                           String executePhase, String remark, String[] indictees, List<FileUrlBean> newExecuteImage,
                                                                           List<SortBean> delExecuteImage ) {
        // This builds the same map as the add request, with the same key names and the same
        // omission of null values.
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("caseNumber", caseNumber);
        map.put("sealDt", sealDt);
        map.put("applyRent", applyRent);
        map.put("applyPenalty", applyPenalty);
        map.put("situation", situation);
        map.put("court", court);
        map.put("heightLimit", heightLimit);
        // executeId tells the server which existing record to change.
        map.put("executeId", executeId);
        map.put("executeDt", executeDt);
        map.put("executePhase", executePhase);
        map.put("indictees", indictees);
        // Only changes to the photos are sent: additions as FileUrlBean objects and removals as
        // SortBean objects, each under its own key.
        map.put("newImages", newExecuteImage);
        map.put("delImages", delExecuteImage);
        map.put("remark", remark);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseProgressExecuteEdit(requestBody);
    }
}
