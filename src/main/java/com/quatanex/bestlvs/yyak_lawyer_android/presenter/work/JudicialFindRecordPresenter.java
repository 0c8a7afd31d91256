/*
 * Requests a list of query records using the value from v.getCond(), with the call on the RxJava
 * IO scheduler and the reply on the Android main thread. Code 0 hands getData() to v.onSuccess;
 * other codes and thrown failures go to v.onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.JudicialFindRecordContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialFindRecordEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class JudicialFindRecordPresenter extends BasePresenter<JudicialFindRecordContract.JudicialFindRecordModel,JudicialFindRecordContract.JudicialFindRecordView> {

    public JudicialFindRecordPresenter(JudicialFindRecordContract.JudicialFindRecordModel model, JudicialFindRecordContract.JudicialFindRecordView view) {
        super(model, view);
    }

    /**
     * 获取我的智能查询记录
     */
    public void postRequestsifaResultListByUser(){
        // getCond() is read once when the request is built, so later changes on v need another
        // call to this method.
        m.postRequestsifaResultListByUser(v.getCond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JudicialFindRecordEntity>() {
                    @Override
                    public void onSuccess(JudicialFindRecordEntity judicialFindRecordEntity) {
                        // The whole getData() payload is handed over without unpacking records. A
                        // non-zero code shows the server's resultMsg.
                        if(judicialFindRecordEntity.getResultCode()==0){
                            v.onSuccess(judicialFindRecordEntity.getData());
                        }else{
                            v.onError(judicialFindRecordEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Failure messages come straight from the Throwable and may be null.
                        v.onError(e.getMessage());
                    }
                });
    }
}
