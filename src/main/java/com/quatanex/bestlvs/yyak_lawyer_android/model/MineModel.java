/*
 * Supplies the user-center request by creating the API proxy from the Retrofit in RetrofitManager
 * and returning its Observable unchanged.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;

import io.reactivex.Observable;

public class MineModel implements MineContract.MineModel {
    /**
     * The class keeps no fields, so there is nothing to clear.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public Observable<MineMsgEntity> getRequestShowUserCenter() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getRequestShowUserCenter();
    }
}
