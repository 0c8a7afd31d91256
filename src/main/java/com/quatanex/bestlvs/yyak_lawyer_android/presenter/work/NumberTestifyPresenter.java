/*
 * Presenter for a registration form: it submits a new record, updates an existing one, requests an
 * SMS code and loads saved details. The form values are pulled from getters at the moment each
 * request is sent, so they must already be filled in. All four requests run on the io scheduler
 * with callbacks on the main thread. A resultCode of 0 means success, and any other code or stream
 * error is passed to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.NumberTestifyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.NumberTestifyDetailEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NumberTestifyPresenter extends BasePresenter<NumberTestifyContract.NumberTestifyModel, NumberTestifyContract.NumberTestifyView> {
    public NumberTestifyPresenter(NumberTestifyContract.NumberTestifyModel model, NumberTestifyContract.NumberTestifyView view) {
        super(model, view);
    }

    /**
     * Sends ten values in a fixed positional order, from getName through getSignetFileName. The
     * model's parameter order must match, because swapped arguments of the same type would not
     * fail to compile.
     */
    public void postRequestEntpReg() {
        m.postRequestEntpReg(v.getName(), v.getCertificate(), v.getAddress(), v.getOfficePresident(), v.getOpName(), v.getOpIdNumber(), v.getMobile(), v.getCaptcha(), v.getFileUrl(),v.getSignetFileName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity noDataEntity) {
                        if (noDataEntity.getResultCode() == 0) {
                            // Registration and update both end in onSubmitSuccess, so that
                            // callback cannot tell which one succeeded.
                            v.onSubmitSuccess();
                        } else {
                            v.onError(noDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Only getMobile is sent; the getCaptcha value later sent with the form is read separately
     * from the view.
     */
    public void postRequestSendCertSmsCode() {
        m.postRequestSendCertSmsCode(v.getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        if (caseDetailEntity.getResultCode() == 0) {
                            v.onCodeSuccess();
                        } else {
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Takes no parameters, and on success it hands only getData() to onDetailSuccess.
     */
    public void postRequestEntpInfo(){
        m.postRequestEntpInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NumberTestifyDetailEntity>() {
                    @Override
                    public void onSuccess(NumberTestifyDetailEntity caseDetailEntity) {
                        if (caseDetailEntity.getResultCode() == 0) {
                            v.onDetailSuccess(caseDetailEntity.getData());
                        } else {
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Same field list and order as postRequestEntpReg, with getId added in front to name the
     * record being changed.
     */
    public void postRequestEntpUpdata() {
        m.postRequestEntpUpdata(v.getId(),v.getName(), v.getCertificate(), v.getAddress(), v.getOfficePresident(), v.getOpName(), v.getOpIdNumber(), v.getMobile(), v.getCaptcha(), v.getFileUrl(),v.getSignetFileName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity noDataEntity) {
                        if (noDataEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(noDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Shows the throwable's message directly, the same as the other methods in
                        // this class.
                        v.onError(e.getMessage());
                    }
                });

    }
}
