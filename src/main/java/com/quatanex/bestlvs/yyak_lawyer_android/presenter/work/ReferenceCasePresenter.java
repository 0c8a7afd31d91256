/*
 * Runs the similar-case search and checks whether the case has been disposed of. Both methods send
 * their request on the RxJava IO scheduler and report on the Android main thread, treating result
 * code 0 as success. The disposal check reports through its own pair of callbacks, so its failures
 * never reach the search's onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReferenceCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCountForCaseEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 查询相似案件
 */
public class ReferenceCasePresenter extends BasePresenter<ReferenceCaseContract.ReferenceCaseModel, ReferenceCaseContract.ReferenceCaseView> {
    public ReferenceCasePresenter(ReferenceCaseContract.ReferenceCaseModel mModel, ReferenceCaseContract.ReferenceCaseView mView) {
        super(mModel, mView);
    }

    /**
     * 查询相似案件列表
     */
    public void postReferenceCaseList() {
        // The search condition is read from the view when this method runs. Each call is a fresh
        // query, and this class does no paging or caching.
        m.postReferenceCaseList(v.getSearchCondition())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReferenceCaseListEntity>() {
                    @Override
                    public void onSuccess(ReferenceCaseListEntity retData) {
                        if (retData.getResultCode() == 0) {
                            v.onSuccess(retData.getData());
                        } else {
                            v.onError(retData.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 查询相似案件:判断是否处置了案件
     */
    public void postCheckHasHasDisposal() {
        // Takes no input from the view; this call passes nothing that identifies the case.
        m.postReferenceCountForCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReferenceCountForCaseEntity>() {
                    @Override
                    public void onSuccess(ReferenceCountForCaseEntity retData) {
                        if (retData.getResultCode() == 0) {
                            // The data is a boolean read through isData() and forwarded unchanged.
                            v.onHasDisposalSuccess(retData.isData());
                        } else {
                            v.onHasDisposalError(retData.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Thrown errors also go to onHasDisposalError, which keeps both kinds of
                        // failure for this check apart from the search's errors.
                        v.onHasDisposalError(e.getMessage());
                    }
                });
    }
}
