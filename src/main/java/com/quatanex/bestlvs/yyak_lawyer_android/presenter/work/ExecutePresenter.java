/*
 * Drives an execution-progress form for a case. It loads option lists for phase, situation and
 * indictees, loads an existing record's detail and images by execute id, and submits either a new
 * record or an edit. Every request runs on RxJava's io scheduler and reports on the Android main
 * thread. Each success path requires a result code of 0, while other codes and thrown errors reach
 * v.onError. Submissions read every field from v at the moment of the call, so the view must
 * already hold the final form values before add or edit is invoked.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.ExecuteContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ExecuteDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ExecutePresenter extends BasePresenter<ExecuteContract.ExecuteModel, ExecuteContract.ExecuteView> {
    public ExecutePresenter(ExecuteContract.ExecuteModel model, ExecuteContract.ExecuteView view) {
        super(model, view);
    }

    /**
     * Sends thirteen values from v in the fixed order m.postRequestCaseProgressExecuteAdd expects.
     * Unlike the edit, no execute id and no deleted images are sent.
     */
    public void postRequestCaseProgressExecuteAdd(){

        m.postRequestCaseProgressExecuteAdd(
                v.getCaseId(),
                v.getCaseNumber(),
                v.getSealDt(),
                v.getApplyRent(),
                v.getApplyPenalty(),
                v.getSituation(),
                v.getCourt(),
                v.getHeightLimit(),
                v.getExecuteDt(),
                v.getExecutePhase(),
                v.getRemark(),
                v.getIndictees(),
                v.getNewImages()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity pclEntity) {
                        // Success only triggers v.onSubmitSuccess; nothing from the response body
                        // is passed on.
                        if (pclEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(pclEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }
    /**
     * Loads phase options and hands the whole entity, not just its data, to v.onJieDuanSuccess.
     */
    public void getExecutePhase(){
        m.getExecutePhase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                    @Override
                    public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                        if (refereeAndSentenceEntity.getResultCode() == 0) {
                            v.onJieDuanSuccess(refereeAndSentenceEntity);
                        } else {
                            v.onError(refereeAndSentenceEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Loads situation options and, like the phase list, passes the full entity to
     * v.onSituationSuccess.
     */
    public void getExecuteSituation(){
        m.getExecuteSituation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                    @Override
                    public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                        if (refereeAndSentenceEntity.getResultCode() == 0) {
                            v.onSituationSuccess(refereeAndSentenceEntity);
                        } else {
                            v.onError(refereeAndSentenceEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Loads indictee options for the current case id and hands the full entity to
     * v.onZhuiChaSuccess.
     */
    public void postRequestGetIndictees(){
        m.postRequestGetIndictees(v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                    @Override
                    public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                        if (refereeAndSentenceEntity.getResultCode() == 0) {
                            v.onZhuiChaSuccess(refereeAndSentenceEntity);
                        } else {
                            v.onError(refereeAndSentenceEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Reads one existing record by v.getExecuteId(). Unlike the option loaders, only the data part
     * reaches v.onDetailSuccess.
     */
    public void getRequestCaseProgressExecuteDetail(){
        m.getRequestCaseProgressExecuteDetail(v.getExecuteId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ExecuteDetailEntity>() {
                    @Override
                    public void onSuccess(ExecuteDetailEntity executeDetailEntity) {
                        if (executeDetailEntity.getResultCode() == 0) {
                            v.onDetailSuccess(executeDetailEntity.getData());
                        } else {
                            v.onError(executeDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Images load by the same execute id but in a separate request from the detail, so the two
     * replies can arrive in either order.
     */
    public void getRequestCaseProgressExecuteImages(){
        m.getRequestCaseProgressExecuteImages(v.getExecuteId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LiAnImgsEntity>() {
                    @Override
                    public void onSuccess(LiAnImgsEntity liAnImgsEntity) {
                        if (liAnImgsEntity.getResultCode() == 0) {
                            v.onExecuteImgSuccess(liAnImgsEntity.getData());
                        } else {
                            v.onError(liAnImgsEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * Sends fifteen values in the order m.postRequestCaseProgressExecuteEdit expects.
     * v.getExecuteId() sits after the height limit, and v.getDelImages() comes after the new
     * images.
     */
    public void postRequestCaseProgressExecuteEdit(){

        m.postRequestCaseProgressExecuteEdit(
                v.getCaseId(),
                v.getCaseNumber(),
                v.getSealDt(),
                v.getApplyRent(),
                v.getApplyPenalty(),
                v.getSituation(),
                v.getCourt(),
                v.getHeightLimit(),
                v.getExecuteId(),
                v.getExecuteDt(),
                v.getExecutePhase(),
                v.getRemark(),
                v.getIndictees(),
                v.getNewImages(),
                v.getDelImages()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
                    @Override
                    public void onSuccess(CommonDataEntity commonDataEntity) {
                        // Edit success uses the same v.onSubmitSuccess as add, so the callback
                        // alone does not say which kind of submit finished.
                        if (commonDataEntity.getResultCode() == 0) {
                            v.onSubmitSuccess();
                        } else {
                            v.onError(commonDataEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

}
