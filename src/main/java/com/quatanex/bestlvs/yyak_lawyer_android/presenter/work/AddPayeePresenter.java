/*
 * Saves a new payee from the account name, account number and deposit bank that the form supplies.
 * The request runs on the io scheduler and reports on the main thread. Result code 0 calls
 * onSuccess; other codes and thrown errors reach onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddPayeeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddPayeePresenter extends BasePresenter<AddPayeeContract.AddPayeeModel, AddPayeeContract.AddPayeeView> {
    public AddPayeePresenter(AddPayeeContract.AddPayeeModel addPayeeModel, AddPayeeContract.AddPayeeView addPayeeView) {
        super(addPayeeModel, addPayeeView);
    }

    public void postRequestCushionPayeeAdd() {
        // replaceAll(" ", "") strips every literal space from the account number before sending,
        // so "1234 5678" becomes "12345678". Tabs and other whitespace stay, because the pattern
        // matches only a plain space.
        m.postRequestCushionPayeeAdd(v.getAccount(), v.getAccountNumber().replaceAll(" ", ""), v.getDepositBank())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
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
