/*
 * Loads initial data for a list of case ids, then submits a detail list. Both requests run on the
 * IO scheduler and report back on the Android main thread, with code 0 as the only success value.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionApplyNewActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommissionApplyNewActivityPresenter extends BasePresenter<CommissionApplyNewActivityContract.CommissionApplyNewActivityModel, CommissionApplyNewActivityContract.CommissionApplyNewActivityView> {
    public CommissionApplyNewActivityPresenter(CommissionApplyNewActivityContract.CommissionApplyNewActivityModel model, CommissionApplyNewActivityContract.CommissionApplyNewActivityView view) {
        super(model, view);
    }

    /**
     * The list from v.getCaseIdList() is sent as is; on code 0 the getData() payload goes to
     * onCommissionApplyDetailGetSuccess.
     */
    public void postRequestApplyInitInfo() {
        m.postRequestApplyInitInfo(v.getCaseIdList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommissionContractListEntity>() {
                    @Override
                    public void onSuccess(CommissionContractListEntity cdlEntity) {
                        if (cdlEntity.getResultCode() == 0) {
                            v.onCommissionApplyDetailGetSuccess(cdlEntity.getData());
                        } else {
                            v.onError(cdlEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    public void postRequestCommissionApply2() {
        // Sends only v.getDetailList(), with no commission code or case ids, so the list itself
        // must carry everything the request needs.
        m.postRequestCommissionApply2(v.getDetailList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity cde) {
                        // Code 0 calls onSubmitSuccess, and any other code, for example 3, passes
                        // getResultMsg() to onError.
                        if (cde.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(cde.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
