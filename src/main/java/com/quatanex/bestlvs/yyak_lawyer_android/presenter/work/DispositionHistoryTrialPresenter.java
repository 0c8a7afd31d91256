/*
 * Loads the history progress list for the case id from v.getCaseId(), running the request on the
 * io scheduler and handling the reply on the Android main thread. A result code of 0 sends the
 * reply's data to v.onSuccess. A non-zero code sends the server's resultMsg to v.onError, and a
 * thrown error sends its message there too.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionHisToryTrialContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DispositionHistoryTrialPresenter extends BasePresenter<DispositionHisToryTrialContract.DispositionHisToryTrialModel, DispositionHisToryTrialContract.DispositionHisToryTrialView> {
    public DispositionHistoryTrialPresenter(DispositionHisToryTrialContract.DispositionHisToryTrialModel model, DispositionHisToryTrialContract.DispositionHisToryTrialView view) {
        super(model, view);
    }

    public void postRequestCaseHistoryProgressList() {
        m.postRequestCaseHistoryProgressList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DispositionHisCaseEntity>() {
                    @Override
                    public void onSuccess(DispositionHisCaseEntity dispositionEvolveEntity) {
                        // Any non-zero code, for instance 1, is treated as failure, and 401 gets
                        // no special case here.
                        if (dispositionEvolveEntity.getResultCode() == 0) {
                            v.onSuccess(dispositionEvolveEntity.getData());
                        } else {
                            v.onError(dispositionEvolveEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
}
