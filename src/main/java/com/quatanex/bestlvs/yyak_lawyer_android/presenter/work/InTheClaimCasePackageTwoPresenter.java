/*
 * Loads a list of case-package records and cancels a case-package application, each by sending a
 * request from m on the RxJava IO scheduler and getting the reply on the Android main thread,
 * where v is updated. Both methods read their arguments from v's getters at call time, so those
 * values must be set before either method is called. A result code of 0 counts as success. Any
 * other code, or a thrown failure, reaches v.onError with a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.InTheClaimCasePackageTwoContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class InTheClaimCasePackageTwoPresenter extends BasePresenter<InTheClaimCasePackageTwoContract.InTheClaimCasePackageTwoModel,InTheClaimCasePackageTwoContract.InTheClaimCasePackageTwoView> {

    public InTheClaimCasePackageTwoPresenter(InTheClaimCasePackageTwoContract.InTheClaimCasePackageTwoModel model, InTheClaimCasePackageTwoContract.InTheClaimCasePackageTwoView view) {
        super(model, view);
    }

    public void postRequestShowMyCasePackageClaiming(){
        // getSize() and getCurrent() are read once, when the request is built, so changes on v
        // after this call do not affect the reply being handled.
        m.postRequestShowMyCasePackageClaiming(v.getSize(),v.getCurrent())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePackageEntity>() {
                    @Override
                    public void onSuccess(CasePackageEntity casePackageEntity) {
                        // Only code 0 passes the records on. Every other code shows the server's
                        // resultMsg, and the list callback is not called.
                        if(casePackageEntity.getResultCode()==0){
                            v.onSuccess(casePackageEntity.getData().getRecords());
                        }else{
                            v.onError(casePackageEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Transport or parsing failures land here instead of onSuccess.
                        // Throwable.getMessage() can be null, so v.onError may get null.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 从认领区或申请区中取消申请
     */
    public void postRequestCancelApplyForCasePackage(){
        // The apply type, id and number all come from v at call time, and all three go into the
        // single cancel request.
        m.postRequestCancelApplyForCasePackage(v.getApplyType(),v.getCasePackageId(),v.getCasePackageNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        // After the re-login event, execution still falls through to onError, so
                        // the view gets the server message in every branch except success.
                        if(caseDetailEntity.getResultCode()==0){
                            v.onCancelApplyForCasePackageSuccess();
                            // Returning here keeps the shared v.onError call below from also
                            // running after a successful cancel.
                            return;
                        }else if (caseDetailEntity.getResultCode()==401){
                            //重新登录
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        }
                        v.onError(caseDetailEntity.getResultMsg());
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
