/*
 * Posts two requests about followed cases on the default Retrofit client. Each body is a JSON
 * object built from the method's string arguments. One call loads a page of the followed list,
 * chosen by size and current. The other changes the follow state of one case.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.model.BaseModel;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkAttentionCaseTwoLeftContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我关注的案件：分页列表和取消关注。Parameters are named in the order the presenter passes them.
 */
public class WorkAttentionCaseTwoLeftModel extends BaseModel implements WorkAttentionCaseTwoLeftContract.WorkAttentionCaseTwoLiftModel {
    private static RequestBody json(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @Override
    public Observable<CasePondCaseListEntity> postRequestShowMyCaseFollow(String size, String current) {
        HashMap<String, String> map = new HashMap<>();
        // size is the page length and current the page index, both sent as text; for example, size
        // "10" and current "1" give {"size":"10","current":"1"}, with string values, not numbers.
        map.put("size", size);
        map.put("current", current);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestShowMyCaseFollow(json(map));
    }

    @Override
    public Observable<CommonNoDataEntity> postRequestAcctionCaseInfo(String attentionType, String caseId) {
        HashMap<String, String> map = new HashMap<>();
        // attentionType is passed through unchanged; which value means follow or unfollow is not
        // decided in this class.
        map.put("attentionType", attentionType);
        map.put("caseId", caseId);
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestAcctionCaseInfo(json(map));
    }
}
