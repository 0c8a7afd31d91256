/*
 * Drives the payment history list for a case: it loads every payment and deletes a single entry.
 * Both requests run on the RxJava IO scheduler with callbacks on the Android main thread, and
 * result code 0 is the only success case. Nothing here reloads the list after a delete. The view
 * learns of the delete through onDeleteSuccess and decides what to do next.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReturnMoneyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 还款历史
 */
public class ReturnMoneyPresenter extends BasePresenter<ReturnMoneyContract.ReturnMoneyModel, ReturnMoneyContract.ReturnMoneyView> {
    public ReturnMoneyPresenter(ReturnMoneyContract.ReturnMoneyModel mModel, ReturnMoneyContract.ReturnMoneyView mView) {
        super(mModel, mView);
    }

    /**
     * 预收款列表获取
     */
    public void postRequestPaymentGetList() {
        // The list is keyed by case id alone. A successful reply's data goes to onSuccess as
        // returned, even when it holds no entries.
        m.postRequestPaymentGetList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReturnMoneyListEntity>() {
                    @Override
                    public void onSuccess(ReturnMoneyListEntity returnMoneyListEntity) {
                        if (returnMoneyListEntity.getResultCode() == 0) {
                            v.onSuccess(returnMoneyListEntity.getData());
                        } else {
                            v.onError(returnMoneyListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 预收款删除
     */
    public void postRequestPaymentDel() {
        // The view must already hold the payment id and sort of the entry to remove, since both
        // are read when this method runs.
        m.postRequestPaymentDel(v.getCaseId(), v.getPaymentId(), v.getSort())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if (commonNoDataEntity.getResultCode() == 0) {
                            v.onDeleteSuccess();
                        } else {
                            v.onError(commonNoDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // The delete and the list load both report failures through onError, so
                        // the callback alone does not show which request failed.
                        v.onError(e.getMessage());
                    }
                });
    }
}
