/*
 * Fetches a list of cost subject names and hands its data to onPayNameSuccess. The request runs on
 * the RxJava io scheduler and reports on the Android main thread. Result code 0 delivers getData;
 * any other code or a thrown error goes to onError with the message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostTwoDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddCostTwoDetailPresenter extends BasePresenter<AddCostTwoDetailContract.AddCostTwoDetailModel, AddCostTwoDetailContract.AddCostTwoDetailView> {
    public AddCostTwoDetailPresenter(AddCostTwoDetailContract.AddCostTwoDetailModel addCostApplyForModel, AddCostTwoDetailContract.AddCostTwoDetailView addCostApplyForView) {
        super(addCostApplyForModel, addCostApplyForView);
    }

    /**
     * Whatever the name says, this calls getRequestCostTsubjectName and reads no inputs.
     */
    public void getRequestCushionGetList() {
        m.getRequestCostTsubjectName()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RefereeAndSentenceEntity>() {
                    @Override
                    public void onSuccess(RefereeAndSentenceEntity refereeAndSentenceEntity) {
                        if (refereeAndSentenceEntity.getResultCode() == 0) {
                            v.onPayNameSuccess(refereeAndSentenceEntity.getData());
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
}
