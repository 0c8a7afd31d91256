/*
 * Fetches the cost application list for one case. The case id is read from the view and the
 * request runs on the IO scheduler. On the Android main thread, a result code of 0 delivers the
 * data to onSuccess. Any other code, or a thrown error, sends a message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CostApplyForContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseApplyForListEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CostApplyForPresenter extends BasePresenter<CostApplyForContract.CostApplyForModel, CostApplyForContract.CostApplyForView> {


    public CostApplyForPresenter(CostApplyForContract.CostApplyForModel costApplyForModel, CostApplyForContract.CostApplyForView costApplyForView) {
        super(costApplyForModel, costApplyForView);
    }

    /**
     * The request depends only on getCaseId at call time, so repeat calls refetch the same case
     * unless that id changes in between.
     */
    public void getRequestCushionGetList(){

        m.getRequestCushionGetList(v.getCaseId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CaseApplyForListEntity>() {
            @Override
            public void onSuccess(CaseApplyForListEntity caseApplyForListEntity) {
                int resultCode = caseApplyForListEntity.getResultCode();

                // Only 0 is success. For example, a response with code 1 skips the data and passes
                // its result message, which may be empty, to onError.
                if(resultCode == 0){
                    v.onSuccess(caseApplyForListEntity.getData());
                }else {
                    v.onError(caseApplyForListEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
