/*
 * Runs a two-step phone number change. postRequestSendSmsCode requests an SMS code for the mobile
 * number held by v, and postRequestPhoneThr submits that number together with the entered code.
 * Both read their input from v when called, send the request on the IO scheduler and report on the
 * Android main thread, with result code 0 as the only success.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.ChangePhoneNumContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataIntEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangePhoneNumPresenter extends BasePresenter<ChangePhoneNumContract
  .ChangePhoneNumModel, ChangePhoneNumContract.ChangePhoneNumView> {
  public ChangePhoneNumPresenter(ChangePhoneNumContract.ChangePhoneNumModel changePhoneNumModel,
                                 ChangePhoneNumContract.ChangePhoneNumView changePhoneNumView) {
    super(changePhoneNumModel, changePhoneNumView);
  }

  public void postRequestSendSmsCode() {
    // v.getMobile() is read at the moment this method runs, so the number must be filled in before
    // the call.
    m.postRequestSendSmsCode(v.getMobile()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<CommonNoDataEntity>() {
        @Override
        public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
          // Any nonzero result code, such as 1, goes to onError with the server message instead of
          // calling onSendSuccess.
          if (commonNoDataEntity.getResultCode() == 0) {
            v.onSendSuccess();
          } else {
            v.onError(commonNoDataEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {

        }
      });
  }

  public void postRequestPhoneThr() {
    // The mobile number and the SMS code are both read from v when this runs, so they must already
    // hold their final values.
    m.postRequestPhoneThr(v.getMobile(), v.getSms()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<CommonNoDataIntEntity>() {
        @Override
        public void onSuccess(CommonNoDataIntEntity commonNoDataEntity) {
          if (commonNoDataEntity.getResultCode() == 0) {
            v.onChangeSuccess();
          } else {
            v.onError(commonNoDataEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
          // A thrown error is reported as a fixed prefix joined to the exception message, whereas
          // a server-side failure above passes getResultMsg alone.
          v.onError("\u5904\u7406\u5f02\u5e38\uff1a" + throwable.getMessage());
        }
      });
  }
}
