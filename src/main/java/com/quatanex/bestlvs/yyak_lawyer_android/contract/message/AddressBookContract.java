/*
 * Pairs a view and a model for an address book screen that loads employee groups, searches chat
 * sessions and looks up a customer id. Each model request emits its own entity type through an
 * RxJava Observable, and the view has a separate set of callbacks for each result.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.message;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ServiceIdEntity;

import io.reactivex.Observable;

import java.util.List;

public interface AddressBookContract {

    interface AddressBookModel extends IModel {
        Observable<EmployeeGroupListEntity> getEmployeeGroupList();

        Observable<IMSessionSearchEntity> postRequestIMSessionSearch(String chatTarget, String messageTarget, String searchType);

        Observable<ServiceIdEntity> getCustomer(String id);
    }

    interface AddressBookView extends IView {
        void onGetListSuccess(List<EmployeeGroupListEntity.DataBean> data);

        /**
         * Unlike the other error callbacks here, takes no message, so a failed group-list load
         * reaches the view without a reason.
         */
        void onGetListError();

        void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> data);

        void onIMSessionListError(String message);

        void onSuccess(String id);

        void onError(String message);

        String getChatTarget();

        String getSessionType();

        String getSearchType();

        String getCaseId();
    }
}
