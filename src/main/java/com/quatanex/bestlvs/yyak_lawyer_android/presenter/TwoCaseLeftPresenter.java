/*
 * Runs the case search for the left side of the case hall. All filter values are read from the
 * view's getters, and the request is subscribed on the IO scheduler and handled on the main
 * thread. Result code 0 passes only the list of records to the view. Any other code, or a thrown
 * error, passes the message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.TwoCaseLeftContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TwoCaseLeftPresenter extends BasePresenter<TwoCaseLeftContract.TwoCaseLeftModel, TwoCaseLeftContract.TwoCaseLeftView> {
    public TwoCaseLeftPresenter(TwoCaseLeftContract.TwoCaseLeftModel model, TwoCaseLeftContract.TwoCaseLeftView view) {
        super(model, view);
    }

    /**
     * 案件大厅左侧的搜索
     */
    public void postRequestSearchCase(){
        // Twelve view values are passed by position: size and current, then province, city and
        // district codes, two case types, apply status, amount range, sorting type and
        // name-or-number. Their order must match the model method's parameter order.
        m.postRequestSearchCase(v.getSize(),v.getCurrent(),
                v.getProvinceCode(),v.getCityCode(),v.getDistrictCode(),
                v.getCaseType1(),v.getCaseType2(),
                v.getApplyStaus(),v.getAmountFm(),v.getAmountTo(),
                v.getSortingType(),v.getNameOrNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePondCaseListEntity>() {
                    @Override
                    public void onSuccess(CasePondCaseListEntity o) {
                        if(o.getResultCode()==0) {
                            // Only getRecords() reaches the view; any other fields of the data
                            // object are dropped here.
                            v.onSuccess(o.getData().getRecords());
                        }else{
                            v.onError(o.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

}
