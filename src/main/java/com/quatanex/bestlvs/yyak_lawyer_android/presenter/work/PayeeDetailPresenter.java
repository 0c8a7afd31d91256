/*
 * Presenter for a single payee that sends delete and edit requests for the id returned by
 * getPayeeId. Both requests run on the io scheduler, deliver results on the main thread, and
 * signal success through the same argument-free onSuccess. A nonzero resultCode shows resultMsg
 * and a stream error shows the throwable's message, both through onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.PayeeDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PayeeDetailPresenter extends BasePresenter<PayeeDetailContract.PayeeDerailModel,PayeeDetailContract.PayeeDetailView> {
    public PayeeDetailPresenter(PayeeDetailContract.PayeeDerailModel model,PayeeDetailContract.PayeeDetailView view) {
        super(model,view);
    }

    /**
     * Sends only the payee id; since delete and edit share onSuccess, the caller has to remember
     * which action it started.
     */
    public void postRequestCushionPayeeDel(){
        m.postRequestCushionPayeeDel(v.getPayeeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if(commonNoDataEntity.getResultCode()==0){
                            v.onSuccess();
                        }else{
                            v.onError(commonNoDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    public void postRequestCushionPayeeEdit(){
        // Spaces are stripped from the account number before sending, e.g. "6222 0000 1111"
        // becomes "622200001111"; replaceAll only removes plain spaces, and getAccountNumber must
        // not return null.
        m.postRequestCushionPayeeEdit(v.getPayeeId(),v.getAccount(),v.getAccountNumber().replaceAll(" ",""),v.getDepositBank())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if(commonNoDataEntity.getResultCode()==0){
                            v.onSuccess();
                        }else{
                            v.onError(commonNoDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }


}
