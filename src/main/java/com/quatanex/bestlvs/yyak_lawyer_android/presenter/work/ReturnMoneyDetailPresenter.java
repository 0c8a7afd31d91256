/*
 * Backs the detail screen for one payment record: it loads the record's images, saves edits and
 * deletes the record. Each method reads ids and form values from the view at call time, sends the
 * request on the RxJava IO scheduler and calls back on the Android main thread. Result code 0 is
 * success, and any other code or a thrown error goes to onError with a message. All three requests
 * send the payment id.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ReturnMoneyDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ReturnMoneyImgsEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 还款历史详情
 */
public class ReturnMoneyDetailPresenter extends BasePresenter<ReturnMoneyDetailContract.ReturnMoneyDetailModel, ReturnMoneyDetailContract.ReturnMoneyDetailView> {
    public ReturnMoneyDetailPresenter(ReturnMoneyDetailContract.ReturnMoneyDetailModel mModel, ReturnMoneyDetailContract.ReturnMoneyDetailView mView) {
        super(mModel, mView);
    }

    /**
     * 预收款编辑
     */
    public void postRequestPaymentEdit() {
        // Sends the whole form in one request: the date, sort, payment, the six amount fields and
        // the remark, together with the new and removed images. Field edits and image changes
        // therefore succeed or fail together.
        m.postRequestPaymentEdit(v.getCaseId(), v.getPaymentId(), v.getPaymentDt(), v.getSort(), v.getPayment(), v.getPrincipalAmount(),
                v.getOverdueAmount(), v.getLawAmount(), v.getExecuteAmount(), v.getAuctionAmount(),
                v.getOtherAmount(), v.getRemark(), ((ReturnMoneyDetailContract.ReturnMoneyDetailView) v).getNewImages(),
                ((ReturnMoneyDetailContract.ReturnMoneyDetailView) v).getDeleteImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if (commonNoDataEntity.getResultCode() == 0) {
                            // The reply carries no data, so the view must refresh itself if it
                            // needs the saved values.
                            v.onSuccess();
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
     * 预收款删除
     */
    public void postRequestPaymentDel() {
        // Identifies the record by case id, payment id and sort together. The list screen's
        // presenter sends the same three values for its delete.
        m.postRequestPaymentDel(v.getCaseId(), v.getPaymentId(), v.getSort())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if (commonNoDataEntity.getResultCode() == 0) {
                            // Delete has its own success callback, so the view can leave the
                            // detail screen rather than treat the result as a save.
                            v.onDeleteSuccess();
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
     * 预收款查询图片
     */
    public void getRequestPaymentImages() {
        // Needs only the payment id. The images are loaded on their own, and this class fetches
        // none of the record's other fields.
        m.getRequestPaymentImages(v.getPaymentId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReturnMoneyImgsEntity>() {
                    @Override
                    public void onSuccess(ReturnMoneyImgsEntity returnMoneyImgsEntity) {
                        if (returnMoneyImgsEntity.getResultCode() == 0) {
                            v.onReturnImgSuccess(returnMoneyImgsEntity.getData());
                        } else {
                            v.onError(returnMoneyImgsEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
