/*
 * Adds, reads, lists images for and edits a closing record. Each request takes its ids, date and
 * image lists from v's getters and runs on the IO scheduler. Results come back on the Android main
 * thread. Code 0 triggers a specific success callback on v, while non-zero codes and Throwables
 * both end in v.onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CloseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CloseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * m and v are inherited from BasePresenter.
 */
public class ClosePresenter extends BasePresenter<CloseContract.CloseModel, CloseContract.CloseView> {
    public ClosePresenter(CloseContract.CloseModel model, CloseContract.CloseView view) {
        super(model, view);
    }
    /**
     * Sends only the case id, closing date and new images, so these must be set on v before the
     * call.
     */
    public void postRequestCaseProgressClosedAdd() {
        m.postRequestCaseProgressClosedAdd(v.getCaseId(),
                v.getClosedDt(),v.getNewImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        // Only code 0 reaches onSubmitSuccess; for example, code 1 routes
                        // getResultMsg() to onError.
                        if (pclEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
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

    /**
     * The record is keyed by v.getClosedId(), and only its getData() payload is passed on.
     */
    public void getRequestCaseProgressClosedDetail() {
        m.getRequestCaseProgressClosedDetail(v.getClosedId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CloseEntity>() {
                    @Override
                    public void onSuccess(CloseEntity appealEntity) {
                        if (appealEntity.getResultCode() == 0) {
                            v.onCloseDetailSuccess(appealEntity.getData());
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
     * Uses the same closed id as the detail call, and on code 0 reports through
     * onAppealImgSuccess.
     */
    public void getRequestCaseProgressClosedImages() {
        m.getRequestCaseProgressClosedImages(v.getClosedId())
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
     * Unlike add, this also sends getClosedId() and getDeleteImages(), and success goes to
     * onChangeSuccess rather than onSubmitSuccess.
     */
    public void postRequestCaseProgressCloseEdit() {
        m.postRequestCaseProgressCloseEdit(v.getCaseId(),v.getClosedId(),
                v.getClosedDt(),v.getNewImages(),v.getDeleteImages())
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
                        // A Throwable is reported with e.getMessage(), which can be null.
                        v.onError(e.getMessage());
                    }
                });
    }

}
