/*
 * Loads the user-center data for the current user and hands it to the view, but only when AppUtils
 * reports a logged-in user. The request is subscribed on the IO scheduler and handled on the main
 * thread. Result code 0 passes getData() to onSuccess, while any other code or a thrown error goes
 * to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MinePresenter extends BasePresenter<MineContract.MineModel, MineContract.MineView> {
    public MinePresenter(MineContract.MineModel model, MineContract.MineView view) {
        super(model, view);
    }

    /**
     * When the login check fails, the method returns before any request and calls neither
     * onSuccess nor onError, so the view keeps whatever it already shows.
     */
    public void getRequestShowUserCenter(){
        //如果未登录就不发请求
        if(!AppUtils.isLogin())
            return;
        m.getRequestShowUserCenter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MineMsgEntity>() {
                    @Override
                    public void onSuccess(MineMsgEntity caseDetailEntity) {
                        if(caseDetailEntity.getResultCode()==0) {
                            v.onSuccess(caseDetailEntity.getData());
                        }else {
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
