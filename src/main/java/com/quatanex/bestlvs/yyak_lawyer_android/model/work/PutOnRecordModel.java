/*
 * Builds case-progress requests: two lookups by case id, detail and image lookups by record id,
 * and two JSON posts that create or edit a record. In both posts, an int code picks one of two
 * record shapes, type "F" or type "A". The same no and et arguments are stored under different
 * keys in each shape. Edit replaces trial and processId with filingId, and replaces the single
 * image list with newImages plus delImages. Each call returns the Observable from the Retrofit API
 * interface.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.PutOnRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PutOnRecordModel implements PutOnRecordContract.PutOnRecordModel {

    /**
     * The case id is passed to the API method directly instead of in a JSON body.
     */
    @Override
    public Observable<GuanXiaDiEntity> postRequestJurisdictionList(String caseId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestJurisdictionList(caseId);
    }

    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressFilingAdd(int code, String caseId, String trial, String processId, String submitDt, String court, String provinceCode
            , String cityCode, String districtCode, String lawDefendant, String lawThird, String lawAgent_code, String appealRent, String appealPenalty, String retrialApplyDt, String expressNo, String remark, String no, String et, List<FileUrlBean> images) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("trial", trial);
        map.put("processId", processId);
        map.put("court", court);
        // Only code 0 takes this branch; any other value, such as 1 or -1, falls to the type "A"
        // branch. With code 0, no "N1" and et "E1", the map gets filingNo "N1" and filingDt "E1";
        // in the other branch the same pair becomes appealNo and appealDt. retrialApplyDt and
        // expressNo are sent only in this branch, and submitDt only in the other.
        if (code == 0) {//立案
            map.put("filingDt", et);
            map.put("filingNo", no);
            map.put("type", "F");
            map.put("retrialApplyDt", retrialApplyDt);//再审申请时间
            map.put("expressNo", expressNo);
        } else {
            map.put("appealNo", no);
            map.put("appealDt", et);
            map.put("type", "A");
            map.put("submitDt", submitDt);
        }
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        map.put("districtCode", districtCode);
        map.put("lawDefendant", lawDefendant);
        map.put("lawThird", lawThird);
        // lawAgent is left out entirely when lawAgent_code is null or empty, rather than being
        // sent as "".
        if (!StringUtils.isEmpty(lawAgent_code)) {
            map.put("lawAgent", lawAgent_code);
        }
        map.put("appealRent", appealRent);
        map.put("appealPenalty", appealPenalty);
        map.put("remark", remark);
        // Gson serializes the FileUrlBean list as a JSON array of objects.
        map.put("images", images);
        // The map is serialized twice, once for this log line and once for the body. Both give the
        // same JSON because the map is not changed in between.
        Log.i("filingAdd", new Gson().toJson(map));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseProgressFilingAdd(requestBody);
    }

    @Override
    public Observable<PCLEntity> postRequestPCDList(String caseId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestPCDList(caseId);
    }

    @Override
    public Observable<LiAnDetailEntity> getRequestCaseProgressFilingDetail(String recordId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCaseProgressFilingDetail(recordId);
    }

    @Override
    public Observable<LiAnImgsEntity> getRequestCaseProgressFilingImages(String recordId) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCaseProgressFilingImages(recordId);
    }

    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressFilingEntity(int code, String caseId, String filingId, String submitDt, String court, String provinceCode, String cityCode, String districtCode, String lawDefendant, String lawThird, String lawAgent_code, String appealRent, String appealPenalty, String retrialApplyDt, String expressNo, String remark, String no, String et, List<FileUrlBean> newImages, List<SortBean> deleteImges) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId", caseId);
        map.put("filingId", filingId);
        map.put("court", court);
        // Uses the same branch rule and keys as postRequestCaseProgressFilingAdd, so a change to
        // either branch there needs the matching change here.
        if (code == 0) {//立案
            map.put("filingDt", et);
            map.put("filingNo", no);
            map.put("type", "F");
            map.put("retrialApplyDt", retrialApplyDt);//再审申请时间
            map.put("expressNo", expressNo);
        } else {
            map.put("appealNo", no);
            map.put("appealDt", et);
            map.put("type", "A");
            map.put("submitDt", submitDt);
        }
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        map.put("districtCode", districtCode);
        map.put("lawDefendant", lawDefendant);
        map.put("lawThird", lawThird);
        if (!StringUtils.isEmpty(lawAgent_code)) {
            map.put("lawAgent", lawAgent_code);
        }
        map.put("appealRent", appealRent);
        map.put("appealPenalty", appealPenalty);
        map.put("remark", remark);
        // Images to add and images to remove go in one request, under newImages and delImages. The
        // parameter deleteImges is sent under the key delImages.
        map.put("newImages", newImages);
        map.put("delImages", deleteImges);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCaseProgressFilingEntity(requestBody);
    }

    @Override
    public void onDestroy() {

    }
}
