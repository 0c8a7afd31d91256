/*
 * Drives two requests for the followed-cases screen: a paged list of followed cases and a
 * follow/unfollow toggle for one case. Each method reads its arguments from view getters at the
 * moment it is called. Each subscribes on the io scheduler and delivers results on the Android
 * main thread, so the view callbacks may touch UI directly. A resultCode of 0 counts as success.
 * Any other code sends resultMsg to onError, and request failures send the Throwable's message,
 * which can be null.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkAttentionCaseTwoLeftContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkAttentionCaseTwoLeftPresenter extends BasePresenter<WorkAttentionCaseTwoLeftContract.WorkAttentionCaseTwoLiftModel, WorkAttentionCaseTwoLeftContract.WorkAttentionCaseTwoLiftView> {

    public WorkAttentionCaseTwoLeftPresenter(WorkAttentionCaseTwoLeftContract.WorkAttentionCaseTwoLiftModel model, WorkAttentionCaseTwoLeftContract.WorkAttentionCaseTwoLiftView view) {
        super(model, view);
    }

    //我关注的案件列表
    public void postRequestShowMyCaseFollow() {
        // getSize and getCurrent are read once, when this method runs. Changing the page
        // afterwards does not affect a request already in flight.
        m.postRequestShowMyCaseFollow(v.getSize(), v.getCurrent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CasePondCaseListEntity>() {
                    @Override
                    public void onSuccess(CasePondCaseListEntity casePondCaseListEntity) {
                        if (casePondCaseListEntity.getResultCode() == 0) {
                            // The records list is taken through the public data field, not a
                            // getter, so a null data on a 0 result code would throw here.
                            v.onSuccess(casePondCaseListEntity.data.getRecords());
                        } else {
                            v.onError(casePondCaseListEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // getMessage() can be null for exceptions created without a message. That
                        // null is passed to onError unchanged.
                        v.onError(e.getMessage());
                    }
                });

    }

    //匹配关注/取消关注
    public void postRequestAcctionCaseInfo() {
        // One call serves both following and unfollowing. The direction is carried only by
        // getAttentionType's value, sent together with getCaseId.
        m.postRequestAcctionCaseInfo(v.getAttentionType(), v.getCaseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if (commonNoDataEntity.getResultCode() == 0) {
                            // onCancelSuccess is called for every 0 result, whichever attention
                            // type was sent.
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
