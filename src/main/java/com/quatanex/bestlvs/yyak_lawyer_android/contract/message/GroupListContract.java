/*
 * Pairs a view and a model for loading one group's details: the id comes from the view, the model
 * emits a GroupMsgEntity, and the view gets its DataBean or an error message.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.message;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;

import io.reactivex.Observable;

public interface GroupListContract {
    interface GroupListModel extends IModel {
        Observable<GroupMsgEntity> getSelectGroupInfo(String id);
    }

    interface GroupListView extends IView {
        void onSuccess(GroupMsgEntity.DataBean data);

        void onError(String message);

        String getId();
    }
}
