/*
 * Declares a view and model pair that submits one payment record for a case, with a date, several
 * amount fields, a remark and new images. The view's eleven getters line up one for one, in the
 * same order, with the parameters of postRequestPaymentAdd. The view has onSuccess and onError for
 * the outcome.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;

import io.reactivex.Observable;

import java.util.List;

public interface AddReturnMoneyContract {

    interface AddReturnMoneyView extends IView {

        String getCaseId();

        String getPayment();

        String getPaymentDt();

        /**
         * Amounts are typed String, like the date, so any parsing or formatting is left to the
         * implementations.
         */
        String getPrincipalAmount();

        String getLawAmount();

        String getOverdueAmount();

        String getExecuteAmount();

        String getAuctionAmount();

        String getOtherAmount();

        String getRemark();

        List<FileUrlBean> getNewImages();

        void onError(String msg);

        void onSuccess();
    }

    interface AddReturnMoneyModel extends IModel {

        /**
         * Ten String parameters come in a row before the image list, so a swapped argument still
         * compiles. Keep the same order as the view getters.
         */
        Observable<CommonNoDataEntity> postRequestPaymentAdd(String caseId, String payment, String paymentDt,
                                                             String principalAmount, String lawAmount, String overdueAmount,
                                                             String executeAmount, String auctionAmount,
                                                             String otherAmount, String remark, List<FileUrlBean> newImages
        );
    }
}
