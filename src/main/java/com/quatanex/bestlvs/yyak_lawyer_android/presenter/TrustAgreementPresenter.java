/*
 * Runs three requests about a case's contract: fetching its details, rejecting with a reason, and
 * locking the case. Each is subscribed on the IO scheduler and handled on the main thread. All
 * three sort the reply the same way. Result code 0 hands the whole entity to a method-specific
 * success callback. Code 401 posts a MainTokenVanishEvent on the default EventBus and calls no
 * view method, leaving the reaction to whatever subscribes to that event. Any other code goes to
 * an error callback with the server's message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TrustAgreementContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseLockedEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.TrustAgreementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TrustAgreementPresenter extends BasePresenter<TrustAgreementContract.TrustAgreementModel, TrustAgreementContract.TrustAgreementView> {
    public TrustAgreementPresenter(TrustAgreementContract.TrustAgreementModel model, TrustAgreementContract.TrustAgreementView view) {
        super(model, view);
    }

    /**
     * 获取合同详情
     */
    public void getContractInfo(String caseId){
        // The caseId is passed through as given, with no null or empty check.
        m.getContractInfo(caseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrustAgreementEntity>() {
                    @Override
                    public void onSuccess(TrustAgreementEntity caseDetailEntity) {
                        // The order matters only for readability: 0 and 401 are exact matches, and
                        // every other code, including other 4xx values, lands in the final else
                        // branch.
                        if(caseDetailEntity.getResultCode()==0){
                            v.onContractInfoSuccess(caseDetailEntity);
                        }else if(caseDetailEntity.getResultCode() == 401){
                            //未登录或登录过期/置状态为未登录
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        }else {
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
     * 拒绝原因
     */
    public void rejectReason(HashMap<String, String> map){
        // The map is forwarded unchanged to rejectAutoAssign, so the caller decides which keys and
        // values are sent; the reply is parsed as a TrustAgreementEntity, the same type as the
        // contract details.
        m.rejectAutoAssign(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TrustAgreementEntity>() {
                    @Override
                    public void onSuccess(TrustAgreementEntity caseDetailEntity) {
                        if(caseDetailEntity.getResultCode()==0){
                            v.onRejectAutoAssignSuccess(caseDetailEntity);
                        }else if(caseDetailEntity.getResultCode() == 401){
                            //未登录或登录过期/置状态为未登录
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        }else {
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
     * 锁案
     */
    public void caseLocked(HashMap<String, String> map){
        // The map is forwarded unchanged, so the caller decides what is sent; the reply is parsed
        // as a CaseLockedEntity.
        m.caseLocked(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CaseLockedEntity>() {
                    @Override
                    public void onSuccess(CaseLockedEntity caseDetailEntity) {
                        if(caseDetailEntity.getResultCode()==0){
                            v.onCaseLockedSuccess(caseDetailEntity);
                        }else if(caseDetailEntity.getResultCode() == 401){
                            //未登录或登录过期/置状态为未登录
                            EventBus.getDefault().post(new MainTokenVanishEvent());
                        }else {
                            // Lock failures use onCaseLockedError instead of onError, so the view
                            // can handle them apart from the other two requests.
                            v.onCaseLockedError(caseDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // A thrown error also goes to onCaseLockedError, so every lock failure
                        // except a 401 reaches the same callback.
                        v.onCaseLockedError(e.getMessage());
                    }
                });
    }
}
