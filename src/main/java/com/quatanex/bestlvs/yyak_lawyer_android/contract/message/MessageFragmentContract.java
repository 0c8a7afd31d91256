/*
 * Pairs a view and a model for a message list screen that combines system notifications and chat
 * sessions, and also pins a session and marks all messages read. The two list requests emit their
 * own entities and reach the view as DataBean lists, each with its own error callback. The pin and
 * read-all requests emit a CommonNoDataEntity and are reported to the view with no data.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.message;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;

import io.reactivex.Observable;

import java.util.List;

public interface MessageFragmentContract {
    interface MessageFragmentView extends IView {
        void onSystemMessageSuccess(List<SystemMessageEntity.DataBean> systemMessageList);

        void onSystemMessageError(String msg);

        void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> iMSessionList);

        void onIMSessionListError(String msg);

        /**
         * Reports by list position while postTopping is sent an id, so the caller must keep the
         * position and the id matched.
         */
        void onTopSuccess(int position);

        void onReadSuccess();

        String getChatTarget();

        String getSessionType();

        String getSearchType();

        String getSessionId();
    }

    interface MessageFragmentModel extends IModel {
        Observable<IMSessionSearchEntity> postRequestIMSessionSearch(String chatTarget, String messageTarget, String searchType);

        Observable<SystemMessageEntity> postUserNotifyList();

        Observable<CommonNoDataEntity> postTopping(String id);

        Observable<CommonNoDataEntity> postSetReadedAll();
    }
}
