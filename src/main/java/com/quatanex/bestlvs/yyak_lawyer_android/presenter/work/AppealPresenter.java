/*
 * Sends four appeal requests: add, detail, image list and edit. Each method reads its arguments
 * from the getters on v at call time and passes them to the matching call on m. The request is
 * subscribed on the RxJava IO scheduler, and the outcome is observed on the Android main thread. A
 * result code of 0 goes to a dedicated success callback on v; any other code, or a Throwable, goes
 * to v.onError. No state is shared between the methods, so they can be called in any order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AppealContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AppealEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * m and v are not declared here; they are inherited from BasePresenter through the constructor.
 */
public class AppealPresenter extends BasePresenter<AppealContract.AppealModel, AppealContract.AppealView> {
    public AppealPresenter(AppealContract.AppealModel model, AppealContract.AppealView view) {
        super(model, view);
    }

    /**
     * All eight arguments are read from v when this runs, so they must be filled in before
     * calling.
     */
    public void postRequestCaseProgressAppealAdd() {
        // subscribeOn moves the request off the calling thread. observeOn brings the result back
        // to the Android main thread, the only thread allowed to change views; without it the
        // callbacks below would run on an IO thread.
        m.postRequestCaseProgressAppealAdd(v.getCaseId(),v.getProcessId(),
                v.getTrial(),v.getExpressDt(),v.getExpressNo(),v.getExecuteDt(),
                v.getRemark(),v.getNewImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        // Only 0 counts as success; a code such as 1 sends getResultMsg() to
                        // v.onError, and onSubmitSuccess is not called.
                        if (pclEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Failures arrive here as a Throwable rather than a result code, and
                        // e.getMessage() may be null.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * The appeal is looked up by v.getAppealId(); only the getData() payload reaches
     * onAppealDetailSuccess.
     */
    public void getRequestCaseProgressAppealDetail() {
        m.getRequestCaseProgressAppealDetail(v.getAppealId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppealEntity>() {
                    @Override
                    public void onSuccess(AppealEntity appealEntity) {
                        if (appealEntity.getResultCode() == 0) {
                            v.onAppealDetailSuccess(appealEntity.getData());
                        } else {
                            v.onError(appealEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Uses the same id as the detail call but is a separate request, and neither one waits on the
     * other.
     */
    public void getRequestCaseProgressAppealImages() {
        m.getRequestCaseProgressAppealImages(v.getAppealId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiAnImgsEntity>() {
                    @Override
                    public void onSuccess(LiAnImgsEntity liAnImgsEntity) {
                        if (liAnImgsEntity.getResultCode() == 0) {
                            v.onAppealImgSuccess(liAnImgsEntity.getData());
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
     * Unlike add, this sends getAppealId() and getDeleteImages(), omits the process id and trial,
     * and reports success through onChangeSuccess.
     */
    public void postRequestCaseProgressAppealEdit() {
        m.postRequestCaseProgressAppealEdit(v.getCaseId(),v.getExpressDt(),
                v.getExpressNo(),v.getAppealId(),v.getExecuteDt(),v.getRemark(),
                v.getNewImages(),v.getDeleteImages())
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
