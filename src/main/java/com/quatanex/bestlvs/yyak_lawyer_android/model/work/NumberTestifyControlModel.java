/*
 * Builds network requests for contract lists, contract detail and contract download, and returns
 * the Observable from the Retrofit API interface unchanged. Each of the three list calls puts a
 * single nameOrNo filter in a map, serializes it with Gson and posts it as a UTF-8 JSON body. The
 * detail and download calls pass an id straight through. The class keeps no state between calls,
 * so they can be made in any order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.NumberTestifyControlContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ControlDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NumberTestifyControlModel implements NumberTestifyControlContract.NumberTestifyControlModel {
    @Override
    public Observable<ContractListEntity> postRequestGetListByUser(String nameOrNo) {
        Map<String, Object> map = new HashMap<>();
        // Null and empty input both become "", so the key is always present. For example, null
        // yields {"nameOrNo":""}, whereas a raw null value would be left out of the map's JSON
        // under Gson's default settings.
        if (!TextUtils.isEmpty(nameOrNo)) {
            map.put("nameOrNo", nameOrNo);
        } else {
            map.put("nameOrNo", "");
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestGetListByUser(requestBody);
    }

    @Override
    public Observable<ContractListEntity> postWaitSignListByUser(String nameOrNo) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(nameOrNo)) {
            map.put("nameOrNo", nameOrNo);
        } else {
            map.put("nameOrNo", "");
        }
        // Builds the same body as postRequestGetListByUser; only the API method differs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postWaitSignListByUser(requestBody);
    }

    @Override
    public Observable<ControlDetailEntity> getRequestContractDetail(String id) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestContractDetail(id);
    }

    @Override
    public Observable<DownloadListEntity> getDownLoadContractList(String nameOrNo) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(nameOrNo)) {
            map.put("nameOrNo", nameOrNo);
        } else {
            map.put("nameOrNo", "");
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getDownLoadContractList(requestBody);
    }

    @Override
    public Observable<ResponseBody> getContractDownLoad(String id) {
        // Returns the raw ResponseBody rather than a parsed entity, so the caller must read the
        // stream and close it.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getContractDownLoad(id);
    }

    @Override
    public void onDestroy() {

    }
}
