/*
 * Loads a list of case records and cancels a case application, sending each request on the RxJava
 * IO scheduler and handling the reply on the Android main thread. Arguments are taken from v's
 * getters when each method runs. A result code of 0 calls the matching success callback on v.
 * Other codes and failures call v.onError, except that code 401 in the cancel path only posts
 * MainTokenVanishEvent on the default EventBus.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.InTheClaimCaseTwoContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的申请，取消申请
 */
public class InTheClaimCaseTwoPresenter extends BasePresenter<InTheClaimCaseTwoContract.InTheClaimCaseModel,InTheClaimCaseTwoContract.InTheClaimCaseView> {

    public InTheClaimCaseTwoPresenter(InTheClaimCaseTwoContract.InTheClaimCaseModel model, InTheClaimCaseTwoContract.InTheClaimCaseView view) {
        super(model, view);
    }

    /**
     * 获取我的认领列表
     */
    public void postRequestShowMyCaseClaiming(){
        // getSize() and getCurrent() are read at call time and passed unchanged to m's request.
        m.postRequestShowMyCaseClaiming(v.getSize(),v.getCurrent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePondCaseListEntity>() {
                    @Override
                    public void onSuccess(CasePondCaseListEntity casePondCaseListEntity) {
                        // Any non-zero code, 401 included, shows resultMsg here; this list path
                        // posts no re-login event.
                        if(casePondCaseListEntity.getResultCode()==0){
                            v.onSuccess(casePondCaseListEntity.getData().getRecords());
                        }else{
                            v.onError(casePondCaseListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                    v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 从认领区或申请区中取消申请
     */
    public void postRequestCancelApplyForCase(){
        m.postRequestCancelApplyForCase(v.getApplyType(),v.getCaseId(),v.getCaseNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    // In this handler the three branches do not overlap, so a 401 posts the event
                    // and v gets no callback at all. The case-package cancel handler, by contrast,
                    // also calls onError after posting.
                    @Override
                    public void onSuccess(CommonNoDataEntity caseDetailEntity) {
                        // A non-zero code other than 401 is reported to the view as an error.
                        if(caseDetailEntity.getResultCode()==0){
                            v.onCancelApplyForCaseSuccess();
                        }else if (caseDetailEntity.getResultCode()==401){
                            //重新登录
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        }else{
                            v.onError(caseDetailEntity.getResultMsg());
                        }
                    }

                    // Network and parse failures are reported to the view as errors.
                    @Override
                    public void onErrors(Throwable e) {
                    v.onError(e.getMessage());
                    }
                });
    }

}
