/*
 * Sends the flag returned by v.getIsAcceptPushSms() in a request on the RxJava IO scheduler and
 * handles the reply on the Android main thread.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.MineMainContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineMainPresenter extends BasePresenter<MineMainContract.MineMainModel, MineMainContract.MineMainView> {
  public MineMainPresenter(MineMainContract.MineMainModel mineMainModel, MineMainContract.MineMainView mineMainView) {
    super(mineMainModel, mineMainView);

  }

  public void getRequestacceptPushSmsForApp() {
    // The flag is read when the method is called, so v must already hold the value to be sent.
    m.getRequestacceptPushSmsForApp(v.getIsAcceptPushSms()).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<CommonDataEntity>() {
        @Override
        public void onSuccess(CommonDataEntity commonDataEntity) {
          // Result code 0 calls onIsSuccess with no data; any other code sends getResultMsg to
          // onError.
          if (commonDataEntity.getResultCode() == 0) {
            v.onIsSuccess();
          } else {
            v.onError(commonDataEntity.getResultMsg());
          }
        }

        @Override
        public void onErrors(Throwable throwable) {
        }
      });

  }
}
