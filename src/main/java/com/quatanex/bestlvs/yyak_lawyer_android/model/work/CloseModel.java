/*
 * Sends a case's closing record to the server and reads it back: create it, list its images, load
 * its details and save an edit. The create and edit calls put their fields into a map, turn it
 * into a JSON body with Gson and post it. The read calls pass closedId through. Every call gets
 * its API proxy from the shared Retrofit instance and returns the Observable without subscribing.
 * The model keeps no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CloseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CloseEntity;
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

public class CloseModel implements CloseContract.CloseModel{

    /**
     * A closing record holds only the case, the closing date and the attached images. A null
     * closedDt leaves its key out of the JSON, because Gson skips null map values by default.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressClosedAdd(String caseId, String closedDt,
                                                                         List<FileUrlBean> images) {
      Map<String, Object> map = new HashMap<>();
      map.put("caseId",caseId);
      map.put("closedDt",closedDt);
      map.put("images",images);
      RequestBody requestBody = RequestBody.create(
              MediaType.parse("application/json; charset=utf-8"),new Gson().toJson(map));
      return RetrofitManager.getInstance().getRetrofit()
              .create(API.class)
              .postRequestCaseProgressClosedAdd(requestBody);
    }

    /**
     * Loads the images attached to one closing record.
     */
    @Override
    public Observable<LiAnImgsEntity> getRequestCaseProgressClosedImages(String closedId) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCaseProgressClosedImages(closedId);
    }

    /**
     * Loads one closing record to fill the edit form.
     */
    @Override
    public Observable<CloseEntity> getRequestCaseProgressClosedDetail(String closedId) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCaseProgressClosedDetail(closedId);
    }

    /**
     * Saves an edit. closedId picks the record. newImages are attached, and the SortBean entries
     * in delImages are removed, so images that are kept are not sent again.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCaseProgressCloseEdit(String caseId,String closedId,
                                                                         String closedDt, List<FileUrlBean> newImages,
                                                                         List<SortBean> delImages) {
        Map<String, Object> map = new HashMap<>();
        map.put("caseId",caseId);
        map.put("closedId",closedId);
        map.put("closedDt",closedDt);
        map.put("newImages",newImages);
        map.put("delImages",delImages);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCaseProgressCloseEdit(requestBody);
    }

    /**
     * This is empty because there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }
}
