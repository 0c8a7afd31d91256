/*
 * Loads the saved payee accounts for the commission account screen through the shared Retrofit
 * API. It returns the Observable unsubscribed and holds no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionAccountContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

public class CommissionAccountModel implements CommissionAccountContract.CommissionAccountModel {
    @Override
    public Observable<PayeeEntity> postRequestCushionPayeeGetList() {
        return RetrofitManager.getInstance().getRetrofit()
                .create(API.class)
                .postRequestCushionPayeeGetList();
    }

    /**
     * No cleanup is needed, because the model has no fields.
     */
    @Override
    public void onDestroy() {

    }
}
