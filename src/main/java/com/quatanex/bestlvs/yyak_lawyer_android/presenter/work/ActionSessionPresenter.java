/*
 * Drives the case-progress session screen, turning each public call into one asynchronous request
 * whose result comes back as a callback. It can add a session, edit one, load a session's details
 * and load its images. Each method reads its inputs through getters at the moment it is called,
 * runs the request on the RxJava io scheduler and delivers the outcome on the Android main thread.
 * A response with result code 0 goes to a method-specific success callback; any other code sends
 * its resultMsg to onError, and a thrown error sends its message there. No state is held between
 * calls, so the methods can run in any order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ActionSessionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ActionSessionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActionSessionPresenter extends BasePresenter<ActionSessionContract.ActionSessionModel,
        ActionSessionContract.ActionSessionView> {
    public ActionSessionPresenter(ActionSessionContract.ActionSessionModel actionSessionModel,
                                  ActionSessionContract.ActionSessionView actionSessionView) {
        super(actionSessionModel, actionSessionView);
    }

    /**
     * Creates a new session from seventeen values, all read by getters on the calling thread
     * before the request is built.
     */
    public void postRequestCaseProgressSessionAdd() {
        m.postRequestCaseProgressSessionAdd(v.getCaseId(), v.getSessionDt(), v.getProcessId(),
                v.getTrial(), v.getIsSession(), v.getIsInCourt(), v.getIsEmployLawyer(), v.getIsApproval(),
                v.getIsSupplement(), v.getIsAgain(), v.getIsReceive(), v.getIsPayment(), v.getIsSign(),
                v.getIsDifficult(), v.getNoSessionRemark(), v.getRemark(), v.getNewImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        // Result code 0 means success and fires onSubmitSuccess; a code of, say, 1
                        // skips it and shows the server's resultMsg through onError instead.
                        if (pclEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Failures that come as a throwable rather than as a response land here;
                        // getMessage() can be null for a throwable built without a message, and it
                        // is passed on unchanged.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Loads one session's fields by getSessionId. It does not depend on
     * getRequestCaseProgressSessionImages, which uses the same id, so the two replies can arrive
     * in either order.
     */
    public void getRequestCaseProgressSessionDetail() {
        m.getRequestCaseProgressSessionDetail(v.getSessionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActionSessionEntity>() {
                    @Override
                    public void onSuccess(ActionSessionEntity actionSessionEntity) {
                        if (actionSessionEntity.getResultCode() == 0) {
                            // Only the data payload is handed over; the wrapper with its result
                            // code stays here.
                            v.onSessionDetailSuccess(actionSessionEntity.getData());
                        } else {
                            v.onError(actionSessionEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Fetches the session's attached images as a separate request and delivers them through
     * onSessionImgSuccess.
     */
    public void getRequestCaseProgressSessionImages() {
        m.getRequestCaseProgressSessionImages(v.getSessionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiAnImgsEntity>() {
                    @Override
                    public void onSuccess(LiAnImgsEntity liAnImgsEntity) {
                        if (liAnImgsEntity.getResultCode() == 0) {
                            v.onSessionImgSuccess(liAnImgsEntity.getData());
                        } else {
                            v.onError(liAnImgsEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Unlike the add call, this sends getSessionId and getDeleteImages but not getProcessId or
     * getTrial. Success calls onChangeSuccess rather than onSubmitSuccess, so the view can tell an
     * edit from a new entry.
     */
    public void postRequestCaseProgressSessionEdit() {
        m.postRequestCaseProgressSessionEdit(v.getCaseId(), v.getSessionId(), v.getSessionDt(),
                v.getIsSession(), v.getIsInCourt(), v.getIsEmployLawyer(), v.getIsApproval(),
                v.getIsSupplement(), v.getIsAgain(), v.getIsReceive(), v.getIsPayment(), v.getIsSign(),
                v.getIsDifficult(), v.getNoSessionRemark(), v.getRemark(), v.getNewImages(), v.getDeleteImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        if (pclEntity.getResultCode() == 0) {
                            v.onChangeSuccess();
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
