/*
 * Fetches the cost subject names for the second-level cost detail form through the shared Retrofit
 * API, and returns the unsubscribed Observable. It keeps no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostTwoDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

public class AddCostTwoDetailModel implements AddCostTwoDetailContract.AddCostTwoDetailModel{
    @Override
    public Observable<RefereeAndSentenceEntity> getRequestCostTsubjectName() {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .getRequestCostTsubjectName();
    }

    /**
     * This is empty because the model holds nothing to release.
     */
    @Override
    public void onDestroy() {

    }
}
