/*
 * Creates payment orders through two requests that send the same getRequestData payload to
 * different model calls. They are told apart only by the success callback: onSiXinSuccess or
 * onSiFaSuccess. Both subscribe on the io scheduler and deliver on the Android main thread. A
 * resultCode of 0 passes the whole OrderFormEntity to the success callback. Other codes, and
 * request failures, go to the shared onError with resultMsg or the Throwable's message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkLoseTrustFindContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.OrderFormEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkLoseTrustFindPresenter extends BasePresenter<WorkLoseTrustFindContract.WorkLoseTrustFindModel, WorkLoseTrustFindContract.WorkLoseTrustFindView> {

    public WorkLoseTrustFindPresenter(WorkLoseTrustFindContract.WorkLoseTrustFindModel model, WorkLoseTrustFindContract.WorkLoseTrustFindView view) {
        super(model, view);
    }

    //生成失信下单支付信息
    public void postRequestShiXinOrderAdd() {
        // getRequestData is read when this method runs. The payload is therefore the view's state
        // at call time.
        m.postRequestShiXinOrderAdd(v.getRequestData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderFormEntity>() {
                    @Override
                    public void onSuccess(OrderFormEntity orderFormEntity) {
                        if (orderFormEntity.getResultCode() == 0) {
                            // The whole entity is passed on, not just its data, so the view reads
                            // the order fields itself.
                            v.onSiXinSuccess(orderFormEntity);
                        } else {
                            v.onError(orderFormEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // getMessage() can be null for exceptions without a message, and onError
                        // then receives null.
                        v.onError(e.getMessage());
                    }
                });
    }

    //生成司法下单支付信息
    public void postRequestSiFaOrderAdd() {
        // Uses the same getRequestData payload as postRequestShiXinOrderAdd. Only the model call
        // and the success callback differ.
        m.postRequestSiFaOrderAdd(v.getRequestData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderFormEntity>() {
                    @Override
                    public void onSuccess(OrderFormEntity orderFormEntity) {
                        if (orderFormEntity.getResultCode() == 0) {
                            // This success goes to onSiFaSuccess, which lets the view tell which
                            // order type was created.
                            v.onSiFaSuccess(orderFormEntity);
                        } else {
                            v.onError(orderFormEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Failures of both order requests share onError, so the message alone does
                        // not show which request failed.
                        v.onError(e.getMessage());
                    }
                });
    }

}
