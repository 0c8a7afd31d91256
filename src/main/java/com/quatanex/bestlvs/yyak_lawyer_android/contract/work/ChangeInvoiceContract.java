/*
 * Declares a view and model pair for updating the invoice information of a commission: payee
 * account fields, an invoice type, invoice files to add or delete, and an express file. The single
 * update call takes eleven arguments, including an express file list and an express file id that
 * have no same-named view getters, plus a boolean named up and an int code. A second call loads
 * saved payees, whose DataBean list type matches onCushionPaySuccess.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface ChangeInvoiceContract {
    interface ChangeInvoiceView extends IView {

        List<FileUrlBean> getNewFilesList();

        /**
         * The update call has no isCommon parameter; its only boolean parameter is named up.
         */
        boolean getIsCommon();

        String getAccount();

        String getAccountNumber();

        String getDepositBank();

        String getInvoiceType();

        String getCommissionCode();

        List<SortBean> getDelFilesList();

        /**
         * Returns a single String, while the update call takes both an express file list and a
         * String expressFilesId.
         */
        String getNewExpressFile();

        /**
         * Its int type matches the final code parameter of the update call.
         */
        int getCode();


        void onError(String msg);

        void onSubmitSuccess();

        void onCushionPaySuccess(List<PayeeEntity.DataBean> data);
    }

    interface ChangeInvoiceModel extends IModel {

        /**
         * Responds with BaseDataEntity, as does the same-named call in
         * CommissionDetailActivityContract. The two signatures differ only by the expressFilesList
         * parameter.
         */
        Observable<BaseDataEntity> postRequestCommissionUpdateInvoiceInfo(String commissionCode,
                                                                          String account,
                                                                          String accountNumber,
                                                                          String depositBank,
                                                                          String invoiceType,
                                                                          List<FileUrlBean> newFilesList,
                                                                          List<SortBean> delFilesList,
                                                                          List<FileUrlBean> expressFilesList,
                                                                          String expressFilesId,
                                                                          boolean up,
                                                                          int code);

        /**
         * Takes no parameters and returns the PayeeEntity that also feeds the payee callbacks of
         * other contracts in this package.
         */
        Observable<PayeeEntity> postRequestCushionPayeeGetList();
    }
}
