/*
 * Declares a view and model pair for a paged commission list filtered by apply type, year and
 * month. The view's five getters match the model call's parameters in order. The DataBean type of
 * the result matches onListSuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;

import io.reactivex.Observable;

public interface CommonCommissionQueryContract {

    interface CommonCommissionQueryView extends IView {

        String getApplyType();

        String getPayYear();

        String getPayMonth();

        /**
         * The page number and size are typed String, like every other parameter of the call.
         */
        String getCurrent();

        String getSize();

        void onError(String msg);

        void onListSuccess(CommissionListEntity.DataBean data);
    }

    interface CommonCommissionQueryModel extends IModel {

        Observable<CommissionListEntity> postRequestCommissionGetListByUser(String applyType, String payYear, String payMonth, String current, String size);
    }
}
