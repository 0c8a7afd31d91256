/*
 * Fetches four kinds of data for the case id returned by v.getCaseId(): a progress list, a trial
 * progress list, the case detail and a history progress list. Each method builds its request
 * through m, runs it on RxJava's io scheduler and handles the reply on the Android main thread. A
 * result code of 0 sends the data to its own success callback on v. Non-zero codes and thrown
 * errors reach v.onError, except that the case-detail request drops code 401. The methods share no
 * state, so they can be called in any order or together.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.DispositionEvolveContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DispositionEvolvePresenter extends BasePresenter<DispositionEvolveContract.DispositionEvolveModel, DispositionEvolveContract.DispositionEvolveView> {
    public DispositionEvolvePresenter(DispositionEvolveContract.DispositionEvolveModel model, DispositionEvolveContract.DispositionEvolveView view) {
        super(model, view);
    }

    /**
     * Passes the case id without a null check and sends the reply's data, not the whole entity, to
     * v.onSuccess.
     */
    public void postRequestCaseProgressList(){
        m.postRequestCaseProgressList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DispositionEvolveEntity>() {
                    @Override
                    public void onSuccess(DispositionEvolveEntity dispositionEvolveEntity) {
                        // Only a result code of 0 counts as success; any other code, for example
                        // 500, shows the server's resultMsg through v.onError.
                        if (dispositionEvolveEntity.getResultCode() == 0) {
                            v.onSuccess(dispositionEvolveEntity.getData());
                        } else {
                            v.onError(dispositionEvolveEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Thrown errors reach the view only as message text, and
                        // Throwable.getMessage() can be null, which is passed on unchanged.
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as the progress list, but success goes to the separate
     * v.onTrailSuccess, which keeps the two lists apart.
     */
    public void postRequestCaseTrialProgressList(){
        m.postRequestCaseTrialProgressList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DispositionTrialCaseEntity>() {
                    @Override
                    public void onSuccess(DispositionTrialCaseEntity dispositionTrialEntity) {
                        if (dispositionTrialEntity.getResultCode() == 0) {
                            v.onTrailSuccess(dispositionTrialEntity.getData());
                        } else {
                            v.onError(dispositionTrialEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    public void postRequestCaseInfoDetailed() {
        // When the case id is null, no request is made, so neither a success nor an error callback
        // fires.
        if (v.getCaseId() != null) {
            m.postRequestCaseInfoDetailed(v.getCaseId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CaseDetailEntity>() {
                        @Override
                        public void onSuccess(CaseDetailEntity caseDetailEntity) {
                            if (caseDetailEntity.getResultCode() == 0) {
                                v.onCaseInfoDetailedSuccess(caseDetailEntity.getData());
                            }else if (caseDetailEntity.getResultCode() != 401) {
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

    /**
     * History data goes to v.onHistorySuccess, and error handling matches the other three
     * requests.
     */
    public void postRequestCaseHistoryProgressList() {
        m.postRequestCaseHistoryProgressList(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DispositionHisCaseEntity>() {
                    @Override
                    public void onSuccess(DispositionHisCaseEntity dispositionEvolveEntity) {
                        if (dispositionEvolveEntity.getResultCode() == 0) {
                            v.onHistorySuccess(dispositionEvolveEntity.getData());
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
