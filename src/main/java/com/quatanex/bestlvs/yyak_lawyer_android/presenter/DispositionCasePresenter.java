/*
 * Requests a page of published cases and a separate count through m, with each request on the io
 * scheduler and its result on the main thread. On each success path, getData() is unwrapped before
 * it reaches v. Each failure path, whether a non-zero result code or a thrown error, ends in
 * v.onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.DispositionCaseContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DispositionCasePresenter extends BasePresenter<DispositionCaseContract.DispositionCaseModel, DispositionCaseContract.DispositionCaseView> {
    public DispositionCasePresenter(DispositionCaseContract.DispositionCaseModel model, DispositionCaseContract.DispositionCaseView view) {
        super(model, view);
    }

    /**
     * Page size, current page, case status, a name-or-number filter and a law status are read from
     * v in that order. They are passed by position, so they must line up with the parameter order
     * of m.postRequestPublishedCaseSearchCase.
     */
    public void postRequestPublishedCaseSearchCase(){
        m.postRequestPublishedCaseSearchCase(v.getSize(),v.getCurrent(),v.getCaseStaus(),v.getNameOrNo(),v.getLawStatus())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DispositionCaseEntity>() {
            @Override
            public void onSuccess(DispositionCaseEntity dispositionCaseEntity) {
                if(dispositionCaseEntity.getResultCode() == 0){
                    v.onSuccess(dispositionCaseEntity.getData());
                }else{
                    v.onError(dispositionCaseEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
    /**
     * Takes no input from v; the data of a code-0 reply goes to v.onCntSuccess, so this request
     * can run independently of the list request.
     */
    public void getRequestCnt(){
        m.getRequestCnt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DispositionCaseNumberEntity>() {
            @Override
            public void onSuccess(DispositionCaseNumberEntity dispositionCaseEntity) {
                if(dispositionCaseEntity.getResultCode() == 0){
                    v.onCntSuccess(dispositionCaseEntity.getData());
                }else{
                    v.onError(dispositionCaseEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
