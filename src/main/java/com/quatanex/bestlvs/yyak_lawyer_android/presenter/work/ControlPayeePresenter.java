/*
 * Lists and deletes payees. Both requests run on the IO scheduler and report on the Android main
 * thread. Deletion reads the payee id from the view when called and reports success with no data.
 * The list request passes its data to onCushionPaySuccess when the result code is 0, and thrown
 * errors from either request reach onError with the Throwable's message, which may be null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ControlPayeeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ControlPayeePresenter extends BasePresenter<ControlPayeeContract.ControlPayeeModel, ControlPayeeContract.ControlPayeeView> {
    public ControlPayeePresenter(ControlPayeeContract.ControlPayeeModel controlPayeeModel, ControlPayeeContract.ControlPayeeView controlPayeeView) {
        super(controlPayeeModel, controlPayeeView);
    }

    /**
     * 获取收款人列表
     * */

    public void postRequestCushionPayeeGetList(){

        // Needs no input, and the result code is checked before any data is handed over.
        m.postRequestCushionPayeeGetList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<PayeeEntity>() {
            @Override
            public void onSuccess(PayeeEntity cushionPayEntity) {
                int resultCode = cushionPayEntity.getResultCode();

                if(resultCode == 0){
                    v.onCushionPaySuccess(cushionPayEntity.getData());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }

    /**
     * 删除收款人
     * */
    public void postRequestCushionPayeeDel(){
        // getPayeeId is read once, when this method runs, so the id must be set before the call.
        m.postRequestCushionPayeeDel(v.getPayeeId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonNoDataEntity>() {
            @Override
            public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                int resultCode = commonNoDataEntity.getResultCode();

                if(resultCode == 0){
                    // No data comes back on delete. To show the change, the view has to update its
                    // list itself or request it again.
                    v.onDelSuccess();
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
