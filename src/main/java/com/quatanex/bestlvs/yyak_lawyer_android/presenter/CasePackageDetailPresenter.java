/*
 * Drives a case-package detail screen: each public method reads its inputs from v at call time,
 * passes them to the matching request on m, runs that request on RxJava's io scheduler and
 * delivers the reply on the Android main thread. When a reply has result code 0, it goes to a
 * success callback on v. Any other code, or a thrown error, reaches v.onError with the server
 * message or the exception message. The presenter keeps no state of its own, so the methods can be
 * called in any order and each call starts a fresh request.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CasePackageDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CasePackageDetailPresenter extends BasePresenter<CasePackageDetailContract.CasePackageDetailModel, CasePackageDetailContract.CasePackageDetailView> {
    public CasePackageDetailPresenter(CasePackageDetailContract.CasePackageDetailModel model, CasePackageDetailContract.CasePackageDetailView view) {
        super(model, view);
    }

    /**
     * Fetches the detail for the package id that v reports now; on result code 0 the whole entity,
     * not only its data, is handed to v.onSuccess.
     */
    public void getRequestCasePackageInfoDetail(){
        // subscribeOn moves the request off the main thread, while observeOn brings the callbacks
        // back onto it so v may update views directly.
        m.getRequestCasePackageInfoDetail(v.getPackageId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePackageDetailEntity>() {
                    @Override
                    public void onSuccess(CasePackageDetailEntity casePackageDetailEntity) {
                        if(casePackageDetailEntity.getResultCode() == 0){
                            v.onSuccess(casePackageDetailEntity);
                        }else{
                            v.onError(casePackageDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
    /**
     * Sends v's attention type together with the package id; the reply is typed only as Object.
     */
    public void postRequestCasePackageInfo(){
        m.postRequestCasePackageInfo(v.getAttentionType(),v.getPackageId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onErrors(Throwable e) {

                    }

                    @Override
                    public void onSuccess(Object casePackageDetailEntity) {

                    }
                });
    }
    /**
     * Applies for the package using v's apply type, package id and package number, read in that
     * order to match the parameters of m.postRequestApplyForCasePackage; code 0 triggers
     * v.onApplyForSuccess, which takes no arguments.
     */
    public void postRequestApplyForCasePackage(){
        m.postRequestApplyForCasePackage(v.getApplyType(),v.getPackageId(),v.getCasePackageNo()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity casePackageDetailEntity) {
                        if(casePackageDetailEntity.getResultCode() == 0){
                            v.onApplyForSuccess();
                        }else{
                            v.onError(casePackageDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
    /**
     * Takes the same three inputs as the apply request and mirrors its handling, but reports
     * success through v.onCancelApplyForSuccess instead.
     */
    public void postRequestCancelApplyForCasePackage(){
        m.postRequestCancelApplyForCasePackage(v.getApplyType(),v.getPackageId(),v.getCasePackageNo()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity casePackageDetailEntity) {
                        if(casePackageDetailEntity.getResultCode() == 0){
                            v.onCancelApplyForSuccess();
                        }else{
                            v.onError(casePackageDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
