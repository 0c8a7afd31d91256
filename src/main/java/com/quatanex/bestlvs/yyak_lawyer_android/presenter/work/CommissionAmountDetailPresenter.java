/*
 * Submits a commission application built from v's commission code and detail list. The request
 * runs on the IO scheduler and is delivered on the Android main thread.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionAmountDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommissionAmountDetailPresenter extends BasePresenter<CommissionAmountDetailContract.CommissionAmountDetailModel, CommissionAmountDetailContract.CommissionAmountDetailView> {
    public CommissionAmountDetailPresenter(CommissionAmountDetailContract.CommissionAmountDetailModel model, CommissionAmountDetailContract.CommissionAmountDetailView view) {
        super(model, view);
    }

    public void postRequestCommissionApply() {
        // Both arguments are read from v at call time.
        m.postRequestCommissionApply(v.getCommissionCode(),v.getSubmitDetailList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity mayApplyForEntity) {
                        // Failures take two routes: a non-zero result code goes to onAddError,
                        // while a Throwable goes to onError, so each callback must be handled
                        // separately.
                        if (mayApplyForEntity.getResultCode() == 0) {
                            v.onAddSuccess();
                        } else {
                            v.onAddError(mayApplyForEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });

    }
}
