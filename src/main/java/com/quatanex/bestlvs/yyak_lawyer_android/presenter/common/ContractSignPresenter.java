/*
 * Sends a contract signing decision for the contract and office IDs read from the view's getters,
 * either accepting the contract or refusing it with a remark. Both methods run the request on the
 * RxJava io scheduler and handle the response on the Android main thread. Result code 0 fires the
 * matching success callback. Any other code passes the server's result message to onError, and a
 * thrown error passes its own message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.common;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.ContractSigningContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ContractSignPresenter extends BasePresenter<ContractSigningContract.ContractSigningModel,
        ContractSigningContract.ContractSigningView> {
    public ContractSignPresenter(ContractSigningContract.ContractSigningModel contractSigningModel, ContractSigningContract.ContractSigningView contractSigningView) {
        super(contractSigningModel, contractSigningView);
    }

    /**
     * 签约通过
     */
    public void postRequestContractContractSigning() {
        // Accepts the contract. The IDs are read when this is called, so the screen must already
        // hold the current contract and office IDs.
        m.postRequestContractContractSigning(v.getContractId(),v.getOfficeId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonNoDataEntity>() {
            @Override
            public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                // Only result code 0 counts as success; a response with code 1, for example, shows
                // getResultMsg through onError instead of calling onSigningSuccess.
                if (commonNoDataEntity.getResultCode() == 0) {
                    v.onSigningSuccess();
                } else {
                    v.onError(commonNoDataEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 拒绝签约
     */
    public void postRequestContractRefuse(){
        // A refusal also sends the text from getRemark, so the reason must be entered before this
        // is called.
        m.postRequestContractRefuse(v.getContractId(),v.getOfficeId(), v.getRemark()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonNoDataEntity>() {
            @Override
            public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                if (commonNoDataEntity.getResultCode() == 0) {
                    v.onRefuseSuccess();
                } else {
                    v.onError(commonNoDataEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
