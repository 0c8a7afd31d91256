/*
 * Drives two requests for the followed-packages screen: a paged list of followed packages and a
 * follow/unfollow toggle for one package. Arguments come from view getters read at call time. Each
 * request subscribes on the io scheduler and its results arrive on the Android main thread. A
 * resultCode of 0 counts as success. Other codes route resultMsg to onError, and request failures
 * route the Throwable's message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkAttentionCaseTwoRightContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkAttentionCaseTwoRightPresenter extends BasePresenter<WorkAttentionCaseTwoRightContract.WorkAttentionCaseTwoRightModel, WorkAttentionCaseTwoRightContract.WorkAttentionCaseTwoRightView> {

    public WorkAttentionCaseTwoRightPresenter(WorkAttentionCaseTwoRightContract.WorkAttentionCaseTwoRightModel model, WorkAttentionCaseTwoRightContract.WorkAttentionCaseTwoRightView view) {
        super(model, view);
    }

    //我关注的套餐列表
    public void postRequestShowMyCasePackageFollow() {
        // Paging values are read from the view when this method runs. A later page change needs
        // another call.
        m.postRequestShowMyCasePackageFollow(v.getSize(), v.getCurrent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePackageEntity>() {
                    @Override
                    public void onSuccess(CasePackageEntity casePackageEntity) {
                        if (casePackageEntity.getResultCode() == 0) {
                            // The records come through getData(), so the list handed to onSuccess
                            // depends on data being present on a 0 result code.
                            v.onSuccess(casePackageEntity.getData().getRecords());
                        } else {
                            v.onError(casePackageEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // e.getMessage() may be null and is forwarded unchanged.
                        v.onError(e.getMessage());
                    }
                });
    }


    //套餐关注/取消关注
    public void postRequestCasePackageInfo() {
        // The same call both follows and unfollows a package. Which one happens depends only on
        // getAttentionType, sent together with getPackageId.
        m.postRequestCasePackageInfo(v.getAttentionType(), v.getPackageId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if (commonNoDataEntity.getResultCode() == 0) {
                            // onCancelSuccess fires on every 0 result, whatever attention type was
                            // requested.
                            v.onCancelSuccess();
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
