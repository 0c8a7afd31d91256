/*
 * Loads case detail for the case id from v, running the request on the io scheduler and handling
 * the reply on the Android main thread. A result code of 0 passes the data to v.onSuccess. Code
 * 401 becomes a MainTokenVanishEvent posted on the default EventBus, and other codes or thrown
 * errors reach v.onError. Only one request is made per call.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionMessageContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class DispositionMessagePresenter extends BasePresenter<DispositionMessageContract.DispositionMessageModel, DispositionMessageContract.DispositionMessageView> {

    public DispositionMessagePresenter(DispositionMessageContract.DispositionMessageModel model, DispositionMessageContract.DispositionMessageView view) {
        super(model, view);
    }

    //案件详情
    public void postRequestCaseInfoDetailed() {
        // A null id means no request is made and no callback fires.
        if (v.getCaseId() != null) {
            m.postRequestCaseInfoDetailed(v.getCaseId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CaseDetailEntity>() {
                        @Override
                        public void onSuccess(CaseDetailEntity caseDetailEntity) {
                            if (caseDetailEntity.getResultCode() == 0) {
                                v.onSuccess(caseDetailEntity.getData());
                            } else if (caseDetailEntity.getResultCode() == 401) {
                                // The event goes to whatever subscribers are registered on the
                                // default bus, and v receives no callback for this code.
                                EventBus.getDefault().post(new MainTokenVanishEvent());
                            } else {
                                v.onError(caseDetailEntity.getResultMsg());
                            }

                        }
                        @Override
                        public void onErrors(Throwable e) {
                            v.onError(e.getMessage());
                        }
                    });
        }
    }

}
