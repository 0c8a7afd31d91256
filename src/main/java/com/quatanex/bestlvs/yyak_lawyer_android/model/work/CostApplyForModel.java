/*
 * Loads one case's list of advance-payment applications by passing the case id straight to the API
 * service; there is no body and no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CostApplyForContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseApplyForListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

/**
 * 处置管理-费用申请-Model
 */
public class CostApplyForModel implements CostApplyForContract.CostApplyForModel {
    /**
     * There are no resources to release.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * 获取案件的垫付申请列表
     */
    @Override
    public Observable<CaseApplyForListEntity> getRequestCushionGetList(String caseId) {
        // The caseId is passed as a plain argument rather than in a JSON body.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestCushionGetList(caseId);
    }
}
