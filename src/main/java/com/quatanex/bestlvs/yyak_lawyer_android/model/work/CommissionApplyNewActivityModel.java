/*
 * Builds the JSON request bodies for applying for a commission transfer, sends them through the
 * API service, and returns the Observable that the caller subscribes to for the result.
 * postRequestApplyInitInfo sends the bare list of case ids. postRequestCommissionApply2 rebuilds
 * each case detail as a small map and wraps those maps under detailList. The class has no fields,
 * so the two calls share nothing and can be made in any order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionApplyNewActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 转帐申请数据层逻辑
 */

public class CommissionApplyNewActivityModel implements CommissionApplyNewActivityContract.CommissionApplyNewActivityModel {
    /**
     * No fields or subscriptions are held here, so there is nothing to release.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * {初始化数据}
     *
     * @param caseId
     * @return
     */
    @Override
    public Observable<CommissionContractListEntity> postRequestApplyInitInfo(List<String> caseId) {
        // The list itself becomes the whole body, for example ["c1","c2"], not a field inside a
        // JSON object.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(caseId));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestApplyInitInfo(requestBody);
    }

    /**
     * {保存数据第二步}
     *
     * @return
     */
    @Override
    public Observable<CommonDataEntity> postRequestCommissionApply2(List<CommissionContractListEntity.DataBean.CaseDetailListBean> caseDetailList) {

        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> detailList = new ArrayList<>();

        // Each entry keeps only its caseId and an optional remark, and the entries stay in the
        // list's order.
        for (CommissionContractListEntity.DataBean.CaseDetailListBean obj : caseDetailList) {
            Map<String, Object> submitMap = new HashMap<>();
            submitMap.put("caseId", obj.getCaseId());

            // TextUtils.isEmpty is true for both null and "", so an entry without a remark is sent
            // as {"caseId":...} with no remark key at all.
            if (!TextUtils.isEmpty(obj.getRemark())) {
                submitMap.put("remark", obj.getRemark());
            }

            detailList.add(submitMap);
        }

        map.put("detailList", detailList);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCommissionApply2(requestBody);
    }
}
