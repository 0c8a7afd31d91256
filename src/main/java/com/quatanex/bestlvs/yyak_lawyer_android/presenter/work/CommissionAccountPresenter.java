/*
 * Fetches a payee list with no input on the IO scheduler, then hands the data to v on the Android
 * main thread when the result code is 0; otherwise v.onError receives the message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionAccountContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommissionAccountPresenter extends BasePresenter<CommissionAccountContract.CommissionAccountModel, CommissionAccountContract.CommissionAccountView> {
    public CommissionAccountPresenter(CommissionAccountContract.CommissionAccountModel model, CommissionAccountContract.CommissionAccountView view) {
        super(model, view);
    }

    /**
     * Runs each time it is called; nothing is cached between calls.
     */
    public void postRequestCushionPayeeGetList() {
        m.postRequestCushionPayeeGetList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayeeEntity>() {
                    @Override
                    public void onSuccess(PayeeEntity payeeEntity) {
                        // A code of 0 passes getData() to onCushionPaySuccess, and a code such as
                        // 1 passes getResultMsg() to onError.
                        if (payeeEntity.getResultCode() == 0) {
                            v.onCushionPaySuccess(payeeEntity.getData());
                        } else {
                            v.onError(payeeEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
