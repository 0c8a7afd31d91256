/*
 * Submits a commission claim made of a commission code and its detail lines. It serializes them
 * with Gson into a JSON body and posts it through the shared Retrofit API, returning the
 * unsubscribed Observable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionAmountDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommissionAmountDetailModel implements CommissionAmountDetailContract.CommissionAmountDetailModel{
    /**
     * detailList becomes a JSON array of DetailListBean objects, sent as given. A null list drops
     * the detailList key, because Gson skips null map values by default, while an empty list is
     * sent as an empty array.
     */
    @Override
    public Observable<CommonDataEntity> postRequestCommissionApply(String commissionCode, List<DetailListBean> detailList) {
        Map<String, Object> map = new HashMap<>();
        map.put("commissionCode",commissionCode);
        map.put("detailList",detailList);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCommissionApply(requestBody);
    }

    @Override
    public void onDestroy() {

    }
}
