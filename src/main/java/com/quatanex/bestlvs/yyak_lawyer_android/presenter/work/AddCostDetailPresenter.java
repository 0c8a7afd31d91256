/*
 * Backs the cost-detail form: it loads the payment-object choices and the saved payees, submits a
 * new application or an edit, and loads an existing record by its cushion code. Every request
 * starts on the RxJava io scheduler and is observed on the Android main thread. Result code 0
 * counts as success; any other code is shown through onError with the server's resultMsg. Inputs
 * come from getters read when a method is called, and the presenter keeps no state of its own.
 * getCushionCode must therefore already hold the right code when the detail or edit call runs.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import android.util.Log;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CushionDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddCostDetailPresenter extends BasePresenter<AddCostDetailContract.AddCostDetailModel, AddCostDetailContract.AddCostDetailView> {
    public AddCostDetailPresenter(AddCostDetailContract.AddCostDetailModel addCostDetailModel, AddCostDetailContract.AddCostDetailView addCostApplyForView) {
        super(addCostDetailModel, addCostApplyForView);
    }

    /**
     * Takes no input; the list from getData is passed to onPaymentObjSuccess.
     */
    public void getRequestPaymentObj() {
        m.getRequestPaymentObj()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                    @Override
                    public void onSuccess(RefereeAndSentenceEntity caseProcessReviewEntity) {
                        if (caseProcessReviewEntity.getResultCode() == 0) {
                            v.onPaymentObjSuccess(caseProcessReviewEntity.getData());
                        } else {
                            v.onError(caseProcessReviewEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Loads the saved payee list for the form.
     */
    public void postRequestCushionPayeeGetList() {
        m.postRequestCushionPayeeGetList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayeeEntity>() {
                    @Override
                    public void onSuccess(PayeeEntity cushionPayEntity) {
                        // Unlike the other requests here, a non-zero result code produces no
                        // callback at all, so only a thrown error reaches onError.
                        if (cushionPayEntity.getResultCode() == 0) {
                            v.onCushionPaySuccess(cushionPayEntity.getData());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Submits a new application with the detail rows, the newly added files, the isCommon flag and
     * the account, account number and deposit bank fields.
     */
    public void postRequestApply() {
        m.postRequestApply(v.getCushionCode(), v.getDetailList(), v.getNewFilesList(),
                v.getIsCommon(), v.getAccount(), v.getAccountNumber(), v.getDepositBank())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity commonDataEntity) {
                        if (commonDataEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(commonDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Loads a saved record by getCushionCode, the same code that postRequestApply and
     * postRequestCushionEdit send.
     */
    public void getRequestCushionDetail() {
        m.getRequestCushionDetail(v.getCushionCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CushionDetailEntity>() {
                    @Override
                    public void onSuccess(CushionDetailEntity cushionDetailEntity) {
                        if (cushionDetailEntity.getResultCode() == 0) {
                            v.onDetailSuccess(cushionDetailEntity.getData());
                        } else {
                            v.onError(cushionDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * These debug logs under the tag "===" call the same getters that the request below calls
     * again, so each is read twice; the detail list is printed through its own toString.
     */
    public void postRequestCushionEdit() {
        Log.d("===", "postRequestCushionEdit: "+v.getAccount());
        Log.d("===", "getCushionCode(): "+v.getCushionCode());
        Log.d("===", "getAccountNumber(): "+v.getAccountNumber());
        Log.d("===", "getDepositBank(): "+v.getDepositBank());
        Log.d("===", "getDetailList: "+v.getDetailList().toString());
        // Sends the same fields as postRequestApply plus getDelFilesList for files to remove. Both
        // report success through onSubmitSuccess, so the view cannot tell an edit from a new
        // submission by the callback alone.
        m.postRequestCushionEdit(v.getCushionCode(), v.getDetailList(), v.getNewFilesList(), v.getDelFilesList()
                , v.getIsCommon(), v.getAccount(), v.getAccountNumber(), v.getDepositBank())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity commonDataEntity) {
                        if (commonDataEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(commonDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
