/*
 * Runs account cancellation for a logged-in user. Each method first checks AppUtils.isLogin, then
 * starts a request on m on the RxJava IO scheduler and hands the result to v on the Android main
 * thread. cancelAccountCheck passes the raw response through. cancelAccount treats result code 0
 * as success and any other code as an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.AccountSecurityContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountSecurityPresenter extends
  BasePresenter<AccountSecurityContract.AccountSecurityModel, AccountSecurityContract
    .AccountSecurityView> {

  public AccountSecurityPresenter(AccountSecurityContract.AccountSecurityModel accountSecurityModel,
                                  AccountSecurityContract.AccountSecurityView accountSecurityView) {
    super(accountSecurityModel, accountSecurityView);
  }

  public void cancelAccountCheck() {
    // When not logged in, the method returns before any request is made, so v receives no callback
    // at all.
    if (!AppUtils.isLogin()) {
      return;
    }
    m.cancelAccountCheck().subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<BaseDataEntity>() {
        @Override
        public void onSuccess(BaseDataEntity baseDataEntity) {
          // The entity is forwarded unchanged whatever its result code, so the receiver has to
          // read the status itself.
          v.onCheckStatus(baseDataEntity);
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }

  public void cancelAccount() {
    if (!AppUtils.isLogin()) {
      return;
    }
    m.cancelAccount().subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<BaseDataEntity>() {
        @Override
        public void onSuccess(BaseDataEntity response) {
          // Result code 0 is the only success: code 0 calls onCancelAccount, while code 1, for
          // example, sends getResultMsg to onError.
          if (response.getResultCode() == 0) {
            v.onCancelAccount();
          } else {
            v.onError(response.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          v.onError(throwable.getMessage());
        }
      });
  }
}
