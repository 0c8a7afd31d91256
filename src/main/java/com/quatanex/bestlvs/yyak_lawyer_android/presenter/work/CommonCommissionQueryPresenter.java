/*
 * Queries the user's commission payments page by page. The apply type, page size, current page,
 * pay year and pay month are read from view getters at call time and sent in one request on the IO
 * scheduler. A result code of 0 delivers the page data to onListSuccess on the main thread. Any
 * other code, or a thrown error, delivers a message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonCommissionQueryContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommonCommissionQueryPresenter extends BasePresenter<CommonCommissionQueryContract.CommonCommissionQueryModel, CommonCommissionQueryContract.CommonCommissionQueryView> {
    public CommonCommissionQueryPresenter(CommonCommissionQueryContract.CommonCommissionQueryModel commonCommissionQueryModel, CommonCommissionQueryContract.CommonCommissionQueryView commonCommissionQueryView) {
        super(commonCommissionQueryModel, commonCommissionQueryView);
    }

    /**
     * 委托款查询
     * */

    public void postRequestCommissionGetListByUser(){
        // Paging depends on getCurrent returning the page wanted at the moment of the call. To
        // load the next page, the caller updates that value first and then calls again.
        m.postRequestCommissionGetListByUser(v.getApplyType(),v.getSize(),v.getCurrent(),v.getPayYear(),v.getPayMonth()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommissionListEntity>() {
            @Override
            public void onSuccess(CommissionListEntity commissionListEntity) {
                int resultCode = commissionListEntity.getResultCode();

                if(resultCode == 0){
                    // The data object is passed through unchanged, with no merging with earlier
                    // pages.
                    v.onListSuccess(commissionListEntity.getData());
                }else{
                    v.onError(commissionListEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
