/*
 * Declares a view and model pair that submits a list of commission detail lines. The model call
 * takes a String id and a DetailListBean list, the same two types the view's getters return. The
 * view has onAddSuccess, onAddError and onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DetailListBean;

import io.reactivex.Observable;

import java.util.List;

public interface CommissionAmountDetailContract {

    interface CommissionAmountDetailView extends IView {

        String getCommissionCode();

        List<DetailListBean> getSubmitDetailList();

        void onError(String msg);

        void onAddSuccess();

        /**
         * A second message callback next to onError; the contract does not say which failures go
         * to which one.
         */
        void onAddError(String msg);
    }

    interface CommissionAmountDetailModel extends IModel {

        Observable<CommonDataEntity> postRequestCommissionApply(String id, List<DetailListBean> list);
    }

}
