/*
 * Exposes a single body-less GET for the current user's lawsuit fee list and returns the Retrofit
 * Observable unsubscribed. The model keeps no state.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.work;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.LawsuitMoneyControlActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawsuitMoneyControlEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

/**
 * 诉讼费管理
 */
public class LawsuitMoneyControlActivityModel implements LawsuitMoneyControlActivityContract.LawsuitMoneyControlActivityModel {
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<LawsuitMoneyControlEntity> getRequestGetListByUser() {
        // Takes no arguments, so every call issues the same request.
        return  RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestGetListByUser();
    }
}
