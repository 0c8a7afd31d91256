/*
 * Requests a user-scoped list with no arguments, running the call on the RxJava IO scheduler and
 * the reply on the Android main thread. Code 0 passes getData() to v.onSuccess, and other codes
 * and failures reach v.onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.LawsuitMoneyControlActivityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawsuitMoneyControlEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LawsuitMoneyControlActivityPresenter extends BasePresenter<LawsuitMoneyControlActivityContract.LawsuitMoneyControlActivityModel,LawsuitMoneyControlActivityContract.LawsuitMoneyControlActivityView> {

    public LawsuitMoneyControlActivityPresenter(LawsuitMoneyControlActivityContract.LawsuitMoneyControlActivityModel model, LawsuitMoneyControlActivityContract.LawsuitMoneyControlActivityView view) {
        super(model, view);
    }

    public void getRequestGetListByUser(){
        // No values are read from v, so the method can be called at any time to reload the list.
        m.getRequestGetListByUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LawsuitMoneyControlEntity>() {
                    @Override
                    public void onSuccess(LawsuitMoneyControlEntity lawsuitMoneyControlEntity) {
                        // Only code 0 delivers data; any other code shows the server's resultMsg
                        // instead.
                        if(lawsuitMoneyControlEntity.getResultCode()==0){
                            v.onSuccess(lawsuitMoneyControlEntity.getData());
                        }else{
                            v.onError(lawsuitMoneyControlEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // The Throwable's message, which may be null, is passed as is.
                        v.onError(e.getMessage());
                    }
                });
    }

}
