/*
 * Wraps the two account cancellation calls on the shared Retrofit API. Neither call takes
 * arguments or builds a request body.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.mine;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.AccountSecurityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

public class AccountSecurityModel implements AccountSecurityContract.AccountSecurityModel {
    @Override
    public Observable<BaseDataEntity> cancelAccountCheck() {
        // The check and the cancellation are separate calls. This class does not enforce any order
        // between them, so the caller must sequence them.
        return RetrofitManager.getInstance().getRetrofit().create(API.class).cancelAccountCheck();
    }

    @Override
    public Observable<BaseDataEntity> cancelAccount() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).cancelAccount();
    }

    @Override
    public void onDestroy() {

    }
}
