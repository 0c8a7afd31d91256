/*
 * Shared payment model. It creates a payment order with either of two payment providers for a
 * given order id and reads back that order's payment result. Both order requests send the same
 * JSON body and differ only in the endpoint and the response type. The class keeps no state, so a
 * result lookup depends only on the order id the caller passes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonPayContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 公用支付
 */

public class CommonPayMode implements CommonPayContract.CommonPayModel {
    /**
     * Nothing is held, so nothing needs releasing.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 支付宝支付
     *
     * @param orderId
     * @return
     */
    @Override
    public Observable<CommonDataEntity> postRequestAlipayAddOrder(String orderId) {
        // The body is just {"orderId":...}; a null id would be dropped by Gson, leaving {}.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestAlipayAddOrder(requestBody);
    }

    /**
     * 微信支付
     *
     * @param orderId
     * @return
     */
    @Override
    public Observable<WeiXinDataEntity> postRequestWXPayAddOrder(String orderId) {
        // This is the same body as the other provider's request, but its response is parsed as
        // WeiXinDataEntity rather than CommonDataEntity.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestWXPayAddOrder(requestBody);
    }

    /**
     * {获取支付结果}
     *
     * @param orderId
     * @return
     */
    @Override
    public Observable<PayResultEntity> getPayResult(String orderId) {
        // Here the order id is a plain argument to the API method rather than part of a JSON body.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getPayResult(orderId);
    }
}
