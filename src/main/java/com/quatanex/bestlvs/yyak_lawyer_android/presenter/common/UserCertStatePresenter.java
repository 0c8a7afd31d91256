/*
 * Fetches the current user's lawyer certification state and hands the returned data to the screen.
 * The request is skipped entirely when AppUtils reports no logged-in user. Otherwise it runs on
 * the io scheduler and is observed on the main thread. Result code 0 yields onCertStateSuccess,
 * while other codes and thrown errors go to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.common;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UserCertStateContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserCertStatePresenter extends BasePresenter<UserCertStateContract.UserCertStateMode,
        UserCertStateContract.UserCertStateView> {
    public UserCertStatePresenter(UserCertStateContract.UserCertStateMode userCertStateMode, UserCertStateContract.UserCertStateView userCertStateView) {
        super(userCertStateMode, userCertStateView);
    }

    /**
     * 查询律师认证信息
     */
    public void postRequestUserInfoUserCert() {
        // When logged out the method returns without any callback, so the screen gets neither
        // success nor error and keeps whatever it already shows.
        if (!AppUtils.isLogin()) {
            return;
        }
        m.postRequestUserInfoUserCert().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UserCertStateEntity>() {
            @Override
            public void onSuccess(UserCertStateEntity userCertStateEntity) {
                if (userCertStateEntity.getResultCode() == 0) {
                    v.onCertStateSuccess(userCertStateEntity.getData());
                } else {
                    v.onError(userCertStateEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
