/*
 * Sends the case-filing screen's requests to the server and returns the results to the view. Each
 * public method reads its inputs from getters on the view, sends one request on the RxJava IO
 * scheduler and delivers the reply on the Android main thread. A result code of 0 is the only
 * success case. Any other code sends the server's resultMsg to onError, and so does a thrown
 * error. The class keeps no state of its own and needs no call order, so the detail and image
 * loads for one filing may finish in either order.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.PutOnRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 立案
 */
public class PutOnRecordPresenter extends BasePresenter<PutOnRecordContract.PutOnRecordModel, PutOnRecordContract.PutOnRecordView> {
    /**
     * Passes the model and view to the base class. This class declares no fields, so everything it
     * reads comes through those two.
     */
    public PutOnRecordPresenter(PutOnRecordContract.PutOnRecordModel mModel, PutOnRecordContract.PutOnRecordView mView) {
        super(mModel, mView);
    }

    /**
     * 获取级别管辖地
     */
    public void postRequestJurisdictionList() {
        // The case id is read once, when this method runs, so changing it in the view afterwards
        // does not affect a request already sent.
        m.postRequestJurisdictionList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GuanXiaDiEntity>() {
                    @Override
                    public void onSuccess(GuanXiaDiEntity pclEntity) {
                        // Code 0 means success. For example, a code of 1 skips onSuccess and shows
                        // the server's resultMsg through onError instead.
                        if (pclEntity.getResultCode() == 0) {
                            v.onSuccess(pclEntity.getData());
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Network and parsing failures arrive here. getMessage() can be null for
                        // some exceptions, and it is passed on unchanged.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 获取程序地址
     */
    public void postRequestPCDList() {
        // Sends the same case id as the jurisdiction request, but the two calls are independent
        // and can be in flight together.
        m.postRequestPCDList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PCLEntity>() {
                    @Override
                    public void onSuccess(PCLEntity pclEntity) {
                        if (pclEntity.getResultCode() == 0) {
                            // Only the first entry of the returned list is forwarded, so this path
                            // relies on the server sending at least one entry. Any further entries
                            // are dropped.
                            v.onPCLSuccess(pclEntity.getData().get(0));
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
     * 立案提交
     */
    public void postRequestCaseProgressFilingAdd() {
        // Creates a new filing. It sends the trial and process id, which the edit request does
        // not. It sends only new images, since nothing exists yet to delete. Every getter is read
        // here on the calling thread before the request leaves, so the view must already hold the
        // complete form.
        m.postRequestCaseProgressFilingAdd(v.getCode(), v.getCaseId(), v.getTrial(), v.getProcessId(), v.getSubmitDt(), v.getCourt(),
                v.getProvinceCode(), v.getCityCode(), v.getDistrictCode(), v.getLawDefendant(), v.getLawThird(), v.getLawAgent_code(),
                v.getAppealRent(), v.getAppealPenalty(), v.getRetrialApplyDt(), v.getExpressNo(), v.getRemark(), v.getNo(),
                v.getEt(), ((PutOnRecordContract.PutOnRecordView) v).getNewImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity entity) {
                        if (entity.getResultCode() == 0) {
                            // The reply carries nothing beyond the code, so the view is only told
                            // that the add finished. The edit path reports through onChangeSuccess
                            // instead, which lets the view tell the two apart.
                            v.onSubmitSuccess();
                        } else {
                            v.onError(entity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 立案信息获取
     */
    public void getRequestCaseProgressFilingDetail() {
        // Loads an existing filing by its filing id. The images come from a separate request, so
        // the view needs both onFilingSuccess and onFilingImgSuccess to rebuild the form.
        m.getRequestCaseProgressFilingDetail(v.getFilingId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiAnDetailEntity>() {
                    @Override
                    public void onSuccess(LiAnDetailEntity liAnDetailEntity) {
                        if (liAnDetailEntity.getResultCode() == 0) {
                            v.onFilingSuccess(liAnDetailEntity.getData());
                        } else {
                            v.onError(liAnDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 立案图片获取
     */
    public void getRequestCaseProgressFilingImages() {
        // Uses the same filing id as the detail request but is issued separately, and nothing
        // orders the two replies.
        m.getRequestCaseProgressFilingImages(v.getFilingId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiAnImgsEntity>() {
                    @Override
                    public void onSuccess(LiAnImgsEntity liAnImgsEntity) {
                        if (liAnImgsEntity.getResultCode() == 0) {
                            v.onFilingImgSuccess(liAnImgsEntity.getData());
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
     * 编辑立案提交
     */
    public void postRequestCaseProgressFilingEntity() {
        // Updates an existing filing. The filing id takes the place of the add request's trial and
        // process id. The images the user removed are sent together with the new ones, so field
        // and image changes go in a single request.
        m.postRequestCaseProgressFilingEntity(v.getCode(), v.getCaseId(), v.getFilingId(), v.getSubmitDt(), v.getCourt(),
                v.getProvinceCode(), v.getCityCode(), v.getDistrictCode(), v.getLawDefendant(), v.getLawThird(), v.getLawAgent_code(),
                v.getAppealRent(), v.getAppealPenalty(), v.getRetrialApplyDt(),
                v.getExpressNo(), v.getRemark(), v.getNo(), v.getEt(), ((PutOnRecordContract.PutOnRecordView) v).getNewImages(),
                ((PutOnRecordContract.PutOnRecordView) v).getDeleteImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity entity) {
                        if (entity.getResultCode() == 0) {
                            v.onChangeSuccess();
                        } else {
                            v.onError(entity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
