/*
 * Places two kinds of order from a list of query entries, each on its own endpoint of the default
 * Retrofit client. Both wrap the list the same way before sending, and each Observable emits the
 * order form the server returns.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkLoseTrustFindContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustFindEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.OrderFormEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 司法/失信查询下单：查询条件列表以 {"detailList":[...]} 发送，两种订单只是接口不同
 */
public class WorkLoseTrustFindModel extends BaseModel implements WorkLoseTrustFindContract.WorkLoseTrustFindModel {
    private static RequestBody json(List<LoseTrustFindEntity> data) {
        // The map holds Object values, so Gson writes the list as a nested array of entry objects,
        // giving {"detailList":[{...},{...}]}. An empty list sends "detailList":[].
        HashMap<String, Object> map = new HashMap<>();
        map.put("detailList", data);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @Override
    public Observable<OrderFormEntity> postRequestSiFaOrderAdd(List<LoseTrustFindEntity> data) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestSiFaOrderAdd(json(data));
    }

    @Override
    public Observable<OrderFormEntity> postRequestShiXinOrderAdd(List<LoseTrustFindEntity> data) {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestShiXinOrderAdd(json(data));
    }
}
