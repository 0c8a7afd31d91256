/*
 * Posts two requests about cases the user has applied for, on the default Retrofit client. Each
 * body is a JSON object of the method's string arguments. One call loads a page of the applied
 * list; the other withdraws one application. Parameters are taken in the presenter's order, so
 * swapped size and current, or caseId and caseNo, would send wrong values under the right keys.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.InTheClaimCaseTwoContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我申请的案件：分页列表和取消申请。Parameters are named in the order the presenter passes them.
 */
public class InTheClaimCaseTwoModel extends BaseModel implements InTheClaimCaseTwoContract.InTheClaimCaseModel {
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @Override
    public Observable<CasePondCaseListEntity> postRequestShowMyCaseClaiming(String size, String current) {
        HashMap<String, String> map = new HashMap<>();
        // For example, size "10" and current "3" post {"size":"10","current":"3"}.
        map.put("size", size);
        map.put("current", current);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestShowMyCaseClaiming(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestCancelApplyForCase(String applyType, String caseId, String caseNo) {
        HashMap<String, String> map = new HashMap<>();
        // A withdrawal carries both caseId and caseNo, with applyType as given.
        map.put("applyType", applyType);
        map.put("caseId", caseId);
        map.put("caseNo", caseNo);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestCancelApplyForCase(json(map));
    }
}
