/*
 * Fetches the current user's certification state through the shared Retrofit API. The call sends
 * no body, and its result reaches the caller only through the returned Observable.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.common;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UserCertStateContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

public class UserCertStateModel implements UserCertStateContract.UserCertStateMode {

    @Override
    public Observable<UserCertStateEntity> postRequestUserInfoUserCert() {
        return RetrofitManager.getInstance().getRetrofit().create(API.class).postRequestUserInfoUserCert();
    }

    @Override
    public void onDestroy() {

    }
}
