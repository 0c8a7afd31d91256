/*
 * Queries one page of the user's commission transfers, filtered by application type and,
 * optionally, by pay year and month. The arguments go into a JSON map, blank filters are dropped,
 * and the API service posts the map.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonCommissionQueryContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 转款查询
 */

public class CommonCommissionQueryModel implements CommonCommissionQueryContract.CommonCommissionQueryModel {
    @Override
    public void onDestroy() {

    }

    /**
     * {获取pagesize条转款数据}
     *
     * @param applyType 申请类型
     * @param pageSize  多少条
     * @param pageIndex 第几页
     * @param year      支付年份，为空时不传
     * @param month     支付月份，为空时不传
     * @return
     */
    @Override
    public Observable<CommissionListEntity> postRequestCommissionGetListByUser(String applyType, String pageSize, String pageIndex, String year, String month) {
        Map<String, Object> map = new HashMap<>();
        map.put("applyType", applyType);
        // Paging values are strings and are sent as JSON strings under the keys size and current;
        // for example, pageSize "10" and pageIndex "2" give "size":"10","current":"2".
        map.put("size", pageSize);
        map.put("current", pageIndex);

        // Empty filters are left out entirely, so a year with an empty month filters by year only,
        // and neither filter leaves the query unfiltered by date.
        if (!TextUtils.isEmpty(year)) {
            map.put("payYear", year);
        }

        if (!TextUtils.isEmpty(month)) {
            map.put("payMonth", month);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCommissionGetListByUser(requestBody);
    }
}
