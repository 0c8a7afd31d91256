/*
 * Declares a view and model pair for paying an order. The model creates an order through either
 * postRequestAlipayAddOrder or postRequestWXPayAddOrder from a trade string, and it can query the
 * payment result. The WXPay call returns a WeiXinDataEntity whose DataBean type matches
 * onWXSuccess. onZFBSuccess takes a plain String.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;

import io.reactivex.Observable;

public interface CommonPayContract {

    interface CommonPayView extends IView {

        /**
         * The only getter on the view; it returns a String, the same type as the trade parameter
         * each model call takes.
         */
        String getOrderId();

        void onError(String msg);

        void onWXSuccess(WeiXinDataEntity.DataBean data);

        void onZFBSuccess(String data);

        void onPayResultSuccess();

        void onPayResultError(String msg);
    }

    interface CommonPayModel extends IModel {

        Observable<CommonDataEntity> postRequestAlipayAddOrder(String trade);

        Observable<WeiXinDataEntity> postRequestWXPayAddOrder(String trade);

        /**
         * Takes the same kind of trade string as the two order calls. The view has a separate pair
         * of result callbacks, onPayResultSuccess and onPayResultError, besides onError.
         */
        Observable<PayResultEntity> getPayResult(String trade);
    }
}
