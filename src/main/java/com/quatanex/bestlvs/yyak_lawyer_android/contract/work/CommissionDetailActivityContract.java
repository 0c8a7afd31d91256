/*
 * Declares a view and model pair for a commission detail view that also updates invoice
 * information. The model loads detail by code and invoice info with no arguments, each matching
 * its own view callback by type. Its update call takes account fields, invoice type, file lists,
 * an express file id, a boolean named up and an int code. That signature matches the update call
 * in ChangeInvoiceContract except that it has no express file list.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract.work;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FileUrlBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SortBean;

import io.reactivex.Observable;

import java.util.List;

public interface CommissionDetailActivityContract {


    interface CommissionDetailActivityView extends IView {

        /**
         * Returns an int, the same type as the final code parameter of the update call.
         */
        int getCode();

        String getCommissionCode();

        boolean getIsCommon();

        List<FileUrlBean> getNewFilesList();

        /**
         * A single String, matching the String expressFilesId parameter by type; this contract has
         * no express file list.
         */
        String getNewExpressFile();

        String getAccount();

        String getAccountNumber();

        String getDepositBank();

        String getInvoiceType();

        /**
         * Files to delete, as SortBean entries, matching the delFilesList parameter of the update
         * call.
         */
        List<SortBean> getDelFilesList();

        void onError(String msg);

        void onInvoiceInfoSuccess(InvoiceInfoEntity.DataBean data);

        void onGetDetailSuccess(CommissionNewDetailEntity.DataBean data);

        void onSubmitSuccess();
    }

    interface CommissionDetailActivityModel extends IModel {

        Observable<CommissionNewDetailEntity> getRequestCommissionDetail(String code);

        /**
         * Ten arguments. The account fields follow commissionCode in the same order as the view
         * getters, and up and code come last.
         */
        Observable<BaseDataEntity> postRequestCommissionUpdateInvoiceInfo(String commissionCode,
                                                                           String account,
                                                                           String accountNumber,
                                                                           String depositBank,
                                                                           String invoiceType,
                                                                           List<FileUrlBean> newFilesList,
                                                                           List<SortBean> delFilesList,
                                                                           String expressFilesId,
                                                                           boolean up,
                                                                           int code);

        /**
         * Takes no parameters. Its result's DataBean type matches onInvoiceInfoSuccess.
         */
        Observable<InvoiceInfoEntity> getRequestXmnInvoiceInfo();
    }
}
