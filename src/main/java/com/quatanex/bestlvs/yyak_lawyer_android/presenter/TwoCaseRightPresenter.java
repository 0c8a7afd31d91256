/*
 * Runs the case-package search for the right side of the case hall. Filter values are read from
 * the view's getters, and the request is subscribed on the IO scheduler and handled on the main
 * thread. Result code 0 passes the whole CasePackageEntity to the view, and any other code or a
 * thrown error passes the message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TwoCaseRightContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TwoCaseRightPresenter extends BasePresenter<TwoCaseRightContract.TwoCaseRightModel, TwoCaseRightContract.TwoCaseRightView> {
    public TwoCaseRightPresenter(TwoCaseRightContract.TwoCaseRightModel model, TwoCaseRightContract.TwoCaseRightView view) {
        super(model, view);
    }

    /**
     * 案件大厅右侧的搜索
     */
    public void postRequestSearchCasePackage(){
        // Ten view values are passed by position: the same set as the left-side search without the
        // two case-type values. Their order must match the model method's parameters.
        m.postRequestSearchCasePackage(v.getSize(),v.getCurrent(),
                v.getProvinceCode(),v.getCityCode(),v.getDistrictCode(),
                v.getApplyStaus(),v.getAmountFm(),v.getAmountTo(),
                v.getSortingType(),v.getNameOrNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePackageEntity>() {
                    @Override
                    public void onSuccess(CasePackageEntity casePackageEntity) {
                        if(casePackageEntity.getResultCode()==0) {
                            // The whole entity is passed on, so the view itself extracts the
                            // records and any other fields it needs.
                            v.onSuccess(casePackageEntity);
                        }else{
                            v.onError(casePackageEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
