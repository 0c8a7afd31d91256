/*
 * Edits or deletes one payee: the view's four getters line up in order with the edit call's four
 * strings, and both calls report through the same no-argument onSuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

public interface PayeeDetailContract {
    interface PayeeDerailModel extends IModel {

        Observable<CommonNoDataEntity> postRequestCushionPayeeEdit(String payeeId, String account, String accountNumber, String depositBank);

        Observable<CommonNoDataEntity> postRequestCushionPayeeDel(String payeeId);
    }

    interface PayeeDetailView extends IView {
        String getPayeeId();

        String getAccount();

        String getAccountNumber();

        String getDepositBank();

        /**
         * Shared by edit and delete, so the callback alone does not say which of the two finished.
         */
        void onSuccess();

        void onError(String msg);
    }
}
