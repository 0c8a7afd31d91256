/*
 * Declares a view and model pair for adding one payee account. The view supplies account, account
 * number and deposit bank, and the model call takes those three strings in the same order. It
 * returns CommonNoDataEntity rather than a data-carrying entity.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;

import io.reactivex.Observable;

public interface AddPayeeContract {

    interface AddPayeeView extends IView {

        String getAccount();

        String getAccountNumber();

        String getDepositBank();

        void onError(String msg);

        /**
         * Takes no arguments. The view learns only that the add succeeded, which fits the no-data
         * response type.
         */
        void onSuccess();
    }

    interface AddPayeeModel extends IModel {

        /**
         * 请求新增账号接口
         * @param account    账号名
         * @param accountNumber   账户
         * @param depositBank   开户行
         * @return Observable
         */
        Observable<CommonNoDataEntity> postRequestCushionPayeeAdd(String account,
                                                                  String accountNumber,
                                                                  String depositBank);
    }
}
