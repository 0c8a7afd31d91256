/*
 * Fetches a group's information for the ID supplied by getId and delivers it to the screen. The
 * request runs on the io scheduler and is observed on the Android main thread. Result code 0
 * passes the data to onSuccess, while other codes and thrown errors pass a message to onError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.message;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.GroupListContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.GroupListModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupListPresenter extends BasePresenter<GroupListModel, GroupListContract.GroupListView> {
    public GroupListPresenter(GroupListModel groupListModel, GroupListContract.GroupListView groupListView) {
        super(groupListModel, groupListView);
    }

    public void getSelectGroupInfo() {
        // The ID is read when this method is called, so it must already be set.
        m.getSelectGroupInfo(v.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<GroupMsgEntity>() {
            @Override
            public void onSuccess(GroupMsgEntity groupMsgEntity) {
                if (groupMsgEntity.getResultCode() == 0) {
                    v.onSuccess(groupMsgEntity.getData());
                } else {
                    v.onError(groupMsgEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }
        });
    }
}
