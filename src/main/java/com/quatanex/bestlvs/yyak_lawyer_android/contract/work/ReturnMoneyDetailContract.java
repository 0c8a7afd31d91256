/*
 * Defines the view and model contracts for editing or deleting one payment record of a case. The
 * view supplies every form value as a string, plus the images added and removed. The model turns
 * these into RxJava Observable requests, and it also loads the saved images. Outcomes return
 * through the view callbacks: onSuccess, onDeleteSuccess, onReturnImgSuccess with the loaded image
 * data, and onError with a message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ReturnMoneyImgsEntity;

import io.reactivex.Observable;

import java.util.List;

public interface ReturnMoneyDetailContract {

    /**
     * Amounts and dates are exposed as raw strings, and nothing in this interface parses or checks
     * them.
     */
    interface ReturnMoneyDetailView extends IView{

        String getCaseId();

        String getPaymentId();

        String getAuctionAmount();

        String getExecuteAmount();

        String getOtherAmount();

        String getLawAmount();

        String getOverdueAmount();

        String getPayment();

        String getPaymentDt();

        String getPrincipalAmount();

        String getRemark();

        String getSort();

        List<FileUrlBean> getNewImages();

        List<SortBean> getDeleteImages();

        void onSuccess();

        void onError(String data);

        void onDeleteSuccess();

        void onReturnImgSuccess(ReturnMoneyImgsEntity.DataBean data);
    }

    interface ReturnMoneyDetailModel extends IModel{

        /**
         * The string parameters run in alphabetical order by name, not in the order of the view
         * getters, so match each argument by name when wiring them up. Added images go as
         * FileUrlBean entries and removed ones as SortBean entries.
         */
        Observable<CommonNoDataEntity> postRequestPaymentEdit(String auctionAmount,
                                                              String caseId,
                                                              String executeAmount,
                                                              String lawAmount,
                                                              String otherAmount,
                                                              String overdueAmount,
                                                              String payment,
                                                              String paymentDt,
                                                              String paymentId,
                                                              String principalAmount,
                                                              String remark,
                                                              String sort,
                                                              List<FileUrlBean> newImages,
                                                              List<SortBean> deleteImages);

        Observable<ReturnMoneyImgsEntity> getRequestPaymentImages(String paymentId);

        /**
         * Deleting needs the case id and the sort value as well as the payment id.
         */
        Observable<CommonNoDataEntity> postRequestPaymentDel(String paymentId,String caseId,String sort);
    }
}
