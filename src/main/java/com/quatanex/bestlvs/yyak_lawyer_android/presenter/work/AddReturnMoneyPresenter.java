/*
 * Records a repayment against a case. It reads from the form the payment date, the payment, the
 * principal, overdue, law, execute, auction and other amounts, a remark and new images, and sends
 * them in one request. Work runs on the io scheduler and results arrive on the main thread. Result
 * code 0 calls onSuccess and anything else calls onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddReturnMoneyContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddReturnMoneyPresenter extends BasePresenter<AddReturnMoneyContract.AddReturnMoneyModel, AddReturnMoneyContract.AddReturnMoneyView> {
    public AddReturnMoneyPresenter(AddReturnMoneyContract.AddReturnMoneyModel addReturnMoneyModel, AddReturnMoneyContract.AddReturnMoneyView addReturnMoneyView) {
        super(addReturnMoneyModel, addReturnMoneyView);
    }

    public void postRequestPaymentAdd() {
        // No check is made on the amounts here; each getter's value goes straight into the
        // request, so a rejected value surfaces only as a non-zero result code.
        m.postRequestPaymentAdd(v.getCaseId(), v.getPaymentDt(), v.getPayment(), v.getPrincipalAmount(), v.getOverdueAmount(),
                v.getLawAmount(), v.getExecuteAmount(), v.getAuctionAmount(), v.getOtherAmount(), v.getRemark(), v.getNewImages())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        // Code 0 calls onSuccess; any other code, for example -1, routes resultMsg
                        // to onError.
                        if (commonNoDataEntity.getResultCode() == 0) {
                            v.onSuccess();
                        } else {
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
