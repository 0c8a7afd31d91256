/*
 * Places payment orders and checks their outcome for a single order id taken from the view. One
 * method gets Alipay order data and another gets WeChat Pay order data, each passed to its own
 * success callback. A third queries the payment result. Every request runs on the IO scheduler and
 * reports on the Android main thread. A result code of 0 counts as success, and non-zero codes
 * pass the server's message on.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonPayContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommonPayPresenter extends BasePresenter<CommonPayContract.CommonPayModel, CommonPayContract.CommonPayView> {
    public CommonPayPresenter(CommonPayContract.CommonPayModel commonPayModel, CommonPayContract.CommonPayView commonPayView) {
        super(commonPayModel, commonPayView);
    }

    /**
     * 下单，得到支付宝的数据
     * */

    public void postRequestAlipayAddOrder() {
        // getOrderId is read separately by each of the three methods, so all three act on whatever
        // id the view holds at the moment of each call.
        m.postRequestAlipayAddOrder(v.getOrderId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonDataEntity>() {
            @Override
            public void onSuccess(CommonDataEntity commonDataEntity) {
                int resultCode = commonDataEntity.getResultCode();

                if(resultCode == 0){
                    // The Alipay order data is forwarded as received, and the view is responsible
                    // for handing it to the payment SDK.
                    v.onZFBSuccess(commonDataEntity.getData());
                }else {
                    v.onError(commonDataEntity.getResultMsg());
                }

            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 下单，得到微信的数据
     * */

    public void postRequestWXPayAddOrder(){
        // The response is parsed as a WeChat-specific entity, unlike the Alipay call, and its data
        // goes to onWXSuccess.
        m.postRequestWXPayAddOrder(v.getOrderId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<WeiXinDataEntity>() {
            @Override
            public void onSuccess(WeiXinDataEntity commonDataEntity) {
                int resultCode = commonDataEntity.getResultCode();

                if(resultCode == 0){
                    v.onWXSuccess(commonDataEntity.getData());
                }else {
                    v.onError(commonDataEntity.getResultMsg());
                }

            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 主动查询支付结果
     * */

    public void getPayResult(){
        // This actively queries the payment result, independent of any payment SDK callback.
        m.getPayResult(v.getOrderId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<PayResultEntity>() {
            @Override
            public void onSuccess(PayResultEntity payResultEntity) {
                int resultCode = payResultEntity.getResultCode();

                if(resultCode == 0){
                    // A successful query carries no data. The view learns only that the code was
                    // 0, while a non-zero code goes to onPayResultError with the server message.
                    v.onPayResultSuccess();
                }else{
                    v.onPayResultError(payResultEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                // A network or parsing failure while querying goes to onError, not
                // onPayResultError, so the view cannot treat it as a confirmed failed payment.
                v.onError(e.getMessage());
            }
        });
    }


}
