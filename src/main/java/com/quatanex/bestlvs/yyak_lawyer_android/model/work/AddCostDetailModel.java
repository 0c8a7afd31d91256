/*
 * Supplies the network calls behind an expense advance (a "cushion") form. Two calls fetch lookup
 * data: the payment-object list and the payee list. The other calls submit a new advance, load one
 * for editing and save the edit. The submit and edit calls put their fields into a map, serialize
 * it with Gson into a JSON body and post it through the API interface built from the shared
 * Retrofit instance. Each method returns an unsubscribed Observable and keeps no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CushionDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomDetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddCostDetailModel implements AddCostDetailContract.AddCostDetailModel {
    /**
     * Loads the list of payment objects for the form. No arguments are needed.
     */
    @Override
    public Observable<RefereeAndSentenceEntity> getRequestPaymentObj() {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestPaymentObj();
    }

    /**
     * Loads the saved payees, so the account fields can be filled from one of them.
     */
    @Override
    public Observable<PayeeEntity> postRequestCushionPayeeGetList() {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCushionPayeeGetList();
    }

    /**
     * Submits a new advance. detailList and filesList become JSON arrays. isCommon is a primitive
     * boolean, so it is always written as JSON true or false, never left out. Any null string
     * argument, such as an empty account, drops its key, because Gson skips null map values by
     * default.
     */
    @Override
    public Observable<CommonDataEntity> postRequestApply(String cushionCode, List<CustomDetailListBean> detailList, List<FileUrlBean> filesList, boolean isCommon, String account, String accountNumber, String depositBank) {
        Map<String, Object> map = new HashMap<>();
        map.put("cushionCode", cushionCode);
        map.put("detailList", detailList);
        map.put("filesList", filesList);
        map.put("isCommon", isCommon);
        map.put("account", account);
        map.put("accountNumber", accountNumber);
        map.put("depositBank", depositBank);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestApply(requestBody);
    }

    /**
     * Loads one advance by its code to fill the edit form.
     */
    @Override
    public Observable<CushionDetailEntity> getRequestCushionDetail(String cushionCode) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCushionDetail(cushionCode);
    }

    /**
     * Saves changes to an advance. In contrast to the apply call, files are sent as newFilesList
     * entries to add and delFilesList SortBean entries to remove, and detailList is sent in full
     * each time.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCushionEdit(String cushionCode, List<CustomDetailListBean> detailList, List<FileUrlBean> newFilesList, List<SortBean> delFilesList, boolean isCommon, String account, String accountNumber, String depositBank) {
        Map<String, Object> map = new HashMap<>();
        map.put("cushionCode", cushionCode);
        map.put("detailList", detailList);
        map.put("newFilesList", newFilesList);
        map.put("delFilesList", delFilesList);
        map.put("isCommon", isCommon);
        map.put("account", account);
        map.put("accountNumber", accountNumber);
        map.put("depositBank", depositBank);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCushionEdit(requestBody);
    }

    /**
     * No cleanup is needed because the model has no fields.
     */
    @Override
    public void onDestroy() {

    }
}
