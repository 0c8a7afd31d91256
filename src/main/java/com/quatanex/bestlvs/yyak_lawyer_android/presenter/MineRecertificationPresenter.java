/*
 * Fetches the re-certification information with a request that takes no input and passes the
 * result to the view. The request is subscribed on the IO scheduler and its reply is handled on
 * the Android main thread. Result code 0 sends getData() to onSuccess. Any other code sends the
 * server's message to onError, and a thrown error sends its own message there.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineRecertificationContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineRecertificationEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineRecertificationPresenter extends BasePresenter<MineRecertificationContract.MineRecertificationModel, MineRecertificationContract.MineRecertificationView> {
    public MineRecertificationPresenter(MineRecertificationContract.MineRecertificationModel model, MineRecertificationContract.MineRecertificationView view) {
        super(model, view);
    }

    public void getReceInfo(){
        // Each call starts a new request, so calling again before a reply arrives gives two
        // replies and two view callbacks.
        m.getReceInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MineRecertificationEntity>() {
                    @Override
                    public void onSuccess(MineRecertificationEntity mineRecertificationEntity) {
                        if (mineRecertificationEntity.getResultCode() == 0) {
                            v.onSuccess(mineRecertificationEntity.getData());
                        } else {
                            v.onError(mineRecertificationEntity.getResultMsg());
                        }

                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
