/*
 * Handles the two server steps of password recovery: sending an SMS code to v's mobile number and
 * checking the code v later supplies. Each step reports through its own pair of callbacks on v,
 * onSuccess/onError for sending and onVerifySuccess/onVerifyError for checking, so the view can
 * tell which step failed. Nothing is kept between the calls, and the mobile number is read from v
 * again for the check.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.ForgetContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetPresenter extends BasePresenter<ForgetContract.ForgetModel, ForgetContract.ForgetView> {
    public ForgetPresenter(ForgetContract.ForgetModel forgetModel, ForgetContract.ForgetView forgetView) {
        super(forgetModel, forgetView);
    }
    /**
     * Code 0 means the SMS request was accepted; any other code passes the server message to
     * v.onError.
     */
    public void postRequestSendPwdSmsCode(){
        m.postRequestSendPwdSmsCode(v.getMobile()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonDataEntity) {
                        if(commonDataEntity.getResultCode() == 0){
                            v.onSuccess();
                        }else{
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
     * Sends the mobile number and the entered code together, taking whatever values v returns at
     * the moment this runs.
     */
    public void postRequestVerifyModifyPwdCode(){
        m.postRequestVerifyModifyPwdCode(v.getMobile(),v.getVerifiCode()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonDataEntity) {
                        if(commonDataEntity.getResultCode() == 0){
                            v.onVerifySuccess();
                        }else{
                            v.onVerifyError(commonDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onVerifyError(e.getMessage());
                    }
                });
    }
}
