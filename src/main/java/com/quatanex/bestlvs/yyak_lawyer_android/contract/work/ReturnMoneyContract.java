/*
 * Lists a case's payments and deletes one; deletion takes the case id, payment id and sort string
 * in that order, matching the view's three getters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;

import io.reactivex.Observable;

import java.util.List;

public interface ReturnMoneyContract {

    interface ReturnMoneyModel extends IModel {

        Observable<ReturnMoneyListEntity> postRequestPaymentGetList(String caseId);

        Observable<CommonNoDataEntity> postRequestPaymentDel(String caseId, String paymentId, String sort);
    }

    interface ReturnMoneyView extends IView {

        String getCaseId();

        String getPaymentId();

        String getSort();

        void onSuccess(List<ReturnMoneyListEntity.DataBean> data);

        /**
         * Kept separate from onSuccess so a finished delete is not mistaken for a loaded list.
         */
        void onDeleteSuccess();

        void onError(String msg);
    }
}
