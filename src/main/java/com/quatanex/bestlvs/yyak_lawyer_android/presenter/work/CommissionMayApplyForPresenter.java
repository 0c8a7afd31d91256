/*
 * Drives a commission application flow with three requests: list the cases that can be applied
 * for, fetch initial application info for chosen case ids, and submit the application. Each
 * request subscribes on the IO scheduler and delivers on the Android main thread. Request inputs
 * come from view getters read at call time. Failures reported by the server and thrown errors go
 * to different callbacks, as described on each method.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionMayApplyForContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MayApplyForEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommissionMayApplyForPresenter  extends BasePresenter<CommissionMayApplyForContract.CommissionMayApplyForModel, CommissionMayApplyForContract.CommissionMayApplyForView> {
    public CommissionMayApplyForPresenter(CommissionMayApplyForContract.CommissionMayApplyForModel commissionMayApplyForModel, CommissionMayApplyForContract.CommissionMayApplyForView commissionMayApplyForView) {
        super(commissionMayApplyForModel, commissionMayApplyForView);
    }

    /**
     * 获取可申请的案件列表
     * */

    public void postRequestGetApplyCaseList(){
        // Needs no input. A result code of 0 passes the case list to onSuccess, and any other code
        // passes the server message to onError.
        m.postRequestGetApplyCaseList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MayApplyForEntity>() {
            @Override
            public void onSuccess(MayApplyForEntity mayApplyForEntity) {
                int resultCode = mayApplyForEntity.getResultCode();

                if(resultCode == 0){
                    v.onSuccess(mayApplyForEntity.getData());
                }else {
                    v.onError(mayApplyForEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 提交委托申请
     * */
    public void postRequestCommissionApply(){
        // The commission code and detail list are read once, when this method runs.
        m.postRequestCommissionApply(v.getCommissionCode(),v.getDetailList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonDataEntity>() {
            @Override
            public void onSuccess(CommonDataEntity mayApplyForEntity) {
                // On submit, a server-side failure goes to onAddError rather than onError. This
                // lets the view treat a rejected application differently from a network failure.
                if(mayApplyForEntity.getResultCode() == 0){
                    v.onAddSuccess();
                }else{
                    v.onAddError(mayApplyForEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                // A thrown error still reaches onError, not onAddError, so the view needs both
                // callbacks wired to surface every failure of a submit.
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 获取申请的初始信息
     * */

    public void postRequestApplyInitInfo(){
        // The case id list is read from the view when the method runs. Callers must set the
        // selection before calling, or an empty or stale list is sent.
        m.postRequestApplyInitInfo(v.getCaseIdList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommissionContractListEntity>() {
            @Override
            public void onSuccess(CommissionContractListEntity cle) {
                int resultCode = cle.getResultCode();

                if(resultCode == 0){
                    v.onGetInitInfoSuccess(cle.getData());
                }else{
                    v.onAddError(cle.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

}
