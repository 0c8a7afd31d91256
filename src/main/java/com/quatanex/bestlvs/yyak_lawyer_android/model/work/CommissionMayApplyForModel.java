/*
 * Backs the screen where cases are chosen for a commission transfer. It lists every case that can
 * be declared, loads the initial data for the chosen case ids, and submits the application with
 * its case details. Each request builds its own body and returns the Observable that the caller
 * subscribes to. No state is kept between these calls, so the caller supplies the ids and details
 * it gathered.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionMayApplyForContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MayApplyForEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommissionMayApplyForModel implements  CommissionMayApplyForContract.CommissionMayApplyForModel {
    @Override
    public void onDestroy() {

    }

    /**
     * {转款可申报全部案子}
     *
     * @return
     */
    @Override
    public Observable<MayApplyForEntity> postRequestGetApplyCaseList() {

        // This request carries no parameters; the server decides which cases are returned.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestGetApplyCaseList();
    }

    /**
     * {提交转款申请}
     *
     * @param commissionCode 转款单编码
     * @param detailList     案件详情
     * @return
     */
    @Override
    public Observable<CommonDataEntity> postRequestCommissionApply(String commissionCode, List<DetailListBean> detailList) {
        // The body is {"commissionCode":..., "detailList":[...]}. Gson writes each DetailListBean
        // from its fields, and a null commissionCode is omitted.
        Map<String, Object> map = new HashMap<>();
        map.put("commissionCode", commissionCode);
        map.put("detailList", detailList);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));

        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCommissionApply(requestBody);
    }

    /**
     * {初始化数据}
     *
     * @param caseId
     * @return
     */
    @Override
    public Observable<CommissionContractListEntity> postRequestApplyInitInfo(List<String> caseId) {
        // This body has the same shape as the init request in CommissionApplyNewActivityModel: the
        // list of ids is itself the JSON array.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(caseId));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestApplyInitInfo(requestBody);
    }
}
