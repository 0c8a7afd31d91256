/*
 * Loads a payee list and submits updated invoice details. Both requests run on the IO scheduler
 * and are delivered on the Android main thread. Result code 0 means success; any other code, or a
 * Throwable, reaches v.onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ChangeInvoiceContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangeInvoicePresenter extends BasePresenter<ChangeInvoiceContract.ChangeInvoiceModel, ChangeInvoiceContract.ChangeInvoiceView> {
    public ChangeInvoicePresenter(ChangeInvoiceContract.ChangeInvoiceModel model, ChangeInvoiceContract.ChangeInvoiceView view) {
        super(model, view);
    }

    /**
     * Takes no input; on code 0 the getData() payee payload goes to onCushionPaySuccess.
     */
    public void postRequestCushionPayeeGetList() {
        m.postRequestCushionPayeeGetList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayeeEntity>() {
                    @Override
                    public void onSuccess(PayeeEntity payeeEntity) {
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

    public void postRequestCommissionUpdateInvoiceInfo() {
        // Eleven values are read from v when called, including the new, deleted and express file
        // entries, so they must be set on v first.
        m.postRequestCommissionUpdateInvoiceInfo(v.getCommissionCode(),v.getAccount(),
                v.getAccountNumber(),v.getDepositBank(),v.getInvoiceType(),v.getNewFilesList(),
                v.getDelFilesList(),v.getNewFilesList(),v.getNewExpressFile(),
                v.getIsCommon(),v.getCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity>() {
                    @Override
                    public void onSuccess(BaseDataEntity baseDataEntity) {
                        // Code 0 means saved. A code of 2, for example, shows getResultMsg()
                        // through onError, and onSubmitSuccess is not called.
                        if (baseDataEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(baseDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
