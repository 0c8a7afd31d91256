/*
 * Pairs a view and a model for placing two kinds of order from one list of LoseTrustFindEntity
 * items. Each model method takes that list and emits an OrderFormEntity through an RxJava
 * Observable, and the view has a success callback for each kind plus one error callback.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustFindEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.OrderFormEntity;

import io.reactivex.Observable;

import java.util.List;

/**
 * 查询失信保全
 *
 */

public interface WorkLoseTrustFindContract {
    interface WorkLoseTrustFindView extends IView
    {
        void onError(String message);
        void onSiFaSuccess(OrderFormEntity entity);
        void onSiXinSuccess(OrderFormEntity entity);
        /**
         * Returns the list type that both model methods take as their argument.
         */
        List<LoseTrustFindEntity> getRequestData();
    }
    interface WorkLoseTrustFindModel extends IModel
    {
        Observable<OrderFormEntity> postRequestSiFaOrderAdd(List<LoseTrustFindEntity> data);
        Observable<OrderFormEntity> postRequestShiXinOrderAdd(List<LoseTrustFindEntity> data);
    }
}
