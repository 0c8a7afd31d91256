/*
 * Requests invoice information with no input. The request runs on the IO scheduler and is observed
 * on the Android main thread, so the callbacks on v run there.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionControlActivityControl;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommissionControlActivityPresenter extends BasePresenter<CommissionControlActivityControl.CommissionControlActivityModel, CommissionControlActivityControl.CommissionControlActivityView> {
    public CommissionControlActivityPresenter(CommissionControlActivityControl.CommissionControlActivityModel model, CommissionControlActivityControl.CommissionControlActivityView view) {
        super(model, view);
    }

    /**
     * A new request is sent on every call; the result is not kept by the presenter.
     */
    public void getRequestXmnInvoiceInfo() {
        m.getRequestXmnInvoiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InvoiceInfoEntity>() {
                    @Override
                    public void onSuccess(InvoiceInfoEntity mayApplyForEntity) {
                        // Code 0 passes getData() to onInvoiceInfoSuccess; a code such as 1 passes
                        // getResultMsg() to onError instead.
                        if (mayApplyForEntity.getResultCode() == 0) {
                            v.onInvoiceInfoSuccess(mayApplyForEntity.getData());
                        } else {
                            v.onError(mayApplyForEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Throwables reach the same onError as a non-zero code, using
                        // e.getMessage(), which may be null.
                        v.onError(e.getMessage());
                    }
                });
    }
}
