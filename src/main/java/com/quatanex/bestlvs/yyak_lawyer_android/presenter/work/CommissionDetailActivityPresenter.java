/*
 * Loads a commission's detail and the invoicing information, and submits an edited invoice
 * application, passing each outcome to view callbacks. Each method builds an RxJava request from
 * the model, subscribes on the IO scheduler and observes on the Android main thread, so the
 * callbacks can touch the UI directly. A result code of 0 passes the payload on. Any other code,
 * or a thrown error, ends in onError with a message. The three methods share no state, and the
 * shown code sets no order for calling them.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionDetailActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommissionDetailActivityPresenter extends BasePresenter<CommissionDetailActivityContract.CommissionDetailActivityModel, CommissionDetailActivityContract.CommissionDetailActivityView> {
    public CommissionDetailActivityPresenter(CommissionDetailActivityContract.CommissionDetailActivityModel commissionDetailActivityModel, CommissionDetailActivityContract.CommissionDetailActivityView commissionDetailActivityView) {
        super(commissionDetailActivityModel, commissionDetailActivityView);
    }


    /**
     * 获取委托详情
     * */

    public void getRequestCommissionDetail(String commissionCode){
        // Only the commissionCode argument is sent. The request does not run until subscribe is
        // called at the end of this chain.
        m.getRequestCommissionDetail(commissionCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommissionNewDetailEntity>() {
            @Override
            public void onSuccess(CommissionNewDetailEntity commissionNewDetailEntity) {
                int resultCode = commissionNewDetailEntity.getResultCode();

                // Only 0 counts as success. Any other code, such as 1 or -1, sends the server's
                // result message to onError and skips the data.
                if(resultCode == 0){
                    v.onGetDetailSuccess(commissionNewDetailEntity.getData());
                }else{
                    v.onError(commissionNewDetailEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                // Transport or parsing failures arrive here. Throwable.getMessage can return null,
                // so onError may receive null.
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 获取开票信息
     * */

    public void getRequestXmnInvoiceInfo(){
        // This call takes no arguments, so the response does not depend on the commission being
        // viewed.
        m.getRequestXmnInvoiceInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<InvoiceInfoEntity>() {
            @Override
            public void onSuccess(InvoiceInfoEntity mayApplyForEntity) {
                int resultCode = mayApplyForEntity.getResultCode();

                if(resultCode == 0){
                    v.onInvoiceInfoSuccess(mayApplyForEntity.getData());
                }else {
                    v.onError(mayApplyForEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * （编辑开票申请）
     * */

    public void postRequestCommissionUpdateInvoiceInfo(){
        // All ten getters are evaluated here, in argument order, before the request is built.
        // Their fields must be filled in before this method is called, and edits made afterwards
        // are not sent. The positions must match the model method's parameter order.
        m.postRequestCommissionUpdateInvoiceInfo(v.getCommissionCode(),v.getAccount(),v.getAccountNumber(),v.getDepositBank(),v.getInvoiceType(),v.getNewFilesList(),v.getDelFilesList(),v.getNewExpressFile(),v.getIsCommon(),v.getCode()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseDataEntity>() {
            @Override
            public void onSuccess(BaseDataEntity baseDataEntity) {
                int resultCode = baseDataEntity.getResultCode();

                if(resultCode == 0){
                    // A successful submit passes no data to the callback, so the screen has to
                    // reload if it needs the updated invoice.
                    v.onSubmitSuccess();

                }else {
                    v.onError(baseDataEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }


}
