/*
 * Fetches the user's result list for the condition given by getCond and hands the entity's data to
 * the view. The request subscribes on the io scheduler and is observed on the Android main thread.
 * A resultCode of 0 means success. Any other code sends resultMsg to onError, and request failures
 * send the Throwable's message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkLoseTrustFindRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustRecordEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkLoseTrustFindRecordPresenter extends BasePresenter<WorkLoseTrustFindRecordContract.WorkLoseTrustFindRecordModel, WorkLoseTrustFindRecordContract.WorkLoseTrustFindRecordView> {

    public WorkLoseTrustFindRecordPresenter(WorkLoseTrustFindRecordContract.WorkLoseTrustFindRecordModel model, WorkLoseTrustFindRecordContract.WorkLoseTrustFindRecordView view) {
        super(model, view);
    }

    public void postRequestResultListByUser() {
        // getCond is read once, when this method runs. A later change to the condition needs a new
        // call.
        m.postRequestResultListByUser(v.getCond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoseTrustRecordEntity>() {
                    @Override
                    public void onSuccess(LoseTrustRecordEntity loseTrustRecordEntity) {
                        if (loseTrustRecordEntity.getResultCode() == 0) {
                            // getData() is passed as-is, so a null data on a 0 result code reaches
                            // onSuccess as null.
                            v.onSuccess(loseTrustRecordEntity.getData());
                        }else {
                            v.onError(loseTrustRecordEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // The Throwable's message may be null and is passed to onError without
                        // substitution.
                        v.onError(e.getMessage());
                    }
                });
    }
}
